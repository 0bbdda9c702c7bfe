/*
 * Shows the comments on one community topic and lets the user post a new comment. onCreate reads
 * the topic id and requests the topic detail. onResult first parses the topic and then asks for
 * the comments, and on the comment response it fills the RecyclerView from the "Comments" array.
 * The post button hides the keyboard and sends the text through PostCommentTask, which has its own
 * callback. On a 201 status that callback finishes this screen and starts it again; on any other
 * status it shows a toast. One progressBar field is shown and hidden across all these paths.
 */
package com.priratec.mimsconsult.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priratec.mimsconsult.community.task.GetCommentsTask;
import com.priratec.mimsconsult.community.task.GetTopicTask;
import com.priratec.mimsconsult.community.task.PostCommentTask;
import com.priratec.mimsconsult.domain.discussion.Comment;
import com.priratec.mimsconsult.domain.discussion.Topic;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

public class CommunityTopicCommentActivity extends AppCompatActivity implements ServiceCallback {

    /**
     * Shown while a request runs, and hidden by the result handlers, by a failed topic parse, or
     * when a blank comment is skipped.
     */
    ProgressBar progressBar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private Context context;
    String topicId;
    /**
     * Intent extra key that onCreate uses to read the topic id.
     */
    private static String topicIdKey = "topic_id";
    /**
     * Stays null until the first comment response is parsed.
     */
    private ArrayList<Comment> comments = null;
    Topic topic = null;

    @Override
    public final void onResult(HashMap<String, String> res, ApiAction action) {
        String jsonResult = res.get("RESPONSE_STRING");
        String statusCode = res.get("RESPONSE_STATUS");
        // The activity is the callback for both the topic task and the comments task, so the
        // action tells the two responses apart.
        switch (action) {

            // The topic detail has to arrive before the comments are requested. topic is kept
            // once it has been parsed.
            case GET_COMMUNITY_TOPIC_DETAIL:
                try {
                    UserCredentials credentials = new SessionPreferences(getApplicationContext()).getUserProfile();
                    ObjectMapper mapper = new ObjectMapper();
                    HashMap<String, Object> map = mapper.readValue(jsonResult, HashMap.class);
                    topic = new Topic().parse(map);

                    GetCommentsTask task = new GetCommentsTask(this, ApiAction.GET_TOPIC_COMMENT);
                    // The comment request arguments are e-mail, session token, user id and topic
                    // id.
                    task.execute(new String[] {credentials.email, credentials.token, credentials.claimedIdentifier, topicId});
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }

                break;

            case GET_TOPIC_COMMENT:
                try {
                    // The spinner is hidden before parsing, so it stays hidden even if parsing
                    // fails.
                    progressBar.setVisibility(View.GONE);
                    ObjectMapper mapper = new ObjectMapper();
                    HashMap<String, Object> map = mapper.readValue(jsonResult, HashMap.class);
                    // The response is expected to hold a "Comments" list whose elements are maps,
                    // and each map is parsed into one Comment.
                    ArrayList<Object> commentsObject = (ArrayList<Object>) map.get("Comments");
                    comments = new ArrayList<>();
                    for (int i = 0; i < commentsObject.size(); i++) {
                        Comment comment = new Comment().parse((HashMap<String, Object>) commentsObject.get(i));
                        comments.add(comment);
                    }

                    // Each response gets a new adapter; context is the activity stored in
                    // onCreate.
                    adapter = new CommentAdapter(context, comments);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_topic_comment_layout);


        topicId = getIntent().getStringExtra(topicIdKey);

        context = this;

        findViewById(R.id.rl);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // A staggered grid with one column lays the comments out as a single vertical list.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The credentials are final so the click listener below can use them.
        final UserCredentials credentials = new SessionPreferences(getApplicationContext()).getUserProfile();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        GetTopicTask task = new GetTopicTask(this, ApiAction.GET_COMMUNITY_TOPIC_DETAIL);
        // This is the first request, and the comments are requested only after it returns.
        task.execute(new String[] {credentials.email, credentials.token, credentials.claimedIdentifier, topicId});

        final EditText edit = (EditText) findViewById(R.id.edit_comment);
        // The empty tag is the value the click handler compares the typed text against.
        edit.setTag("");

        Button button = (Button) findViewById(R.id.btn_post);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressBar = (ProgressBar) findViewById(R.id.progressBar);
                progressBar.setVisibility(View.VISIBLE);

                TextView edit = (TextView) findViewById(R.id.edit_comment);

                // Hides the soft keyboard before the comment is sent.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);

                // A separate callback keeps the post response out of the activity's onResult
                // switch.
                ServiceCallback callback = new ServiceCallback() {
                    @Override
                    public Context getApplicationContext() {
                        // Returns the activity itself rather than the application context.
                        return CommunityTopicCommentActivity.this;
                    }

                    @Override
                    public void onResult(HashMap<String, String> res, ApiAction action) {
                        String jsonResult = res.get("RESPONSE_STRING");
                        String statusCode = res.get("RESPONSE_STATUS");
                        try {
                            // "201" is the only status treated as success.
                            if (statusCode.equals("201")) {
                                progressBar.setVisibility(View.VISIBLE);

                                // This screen closes and a new instance is started with the topic
                                // id, so its onCreate loads the topic and comments again.
                                finish();
                                Intent intent = new Intent(CommunityTopicCommentActivity.this, CommunityTopicCommentActivity.class);
                                intent.putExtra(CommunityTopicDetailActivity.EXTRA_TOPIC_ID, topicId);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                startActivity(intent);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(CommunityTopicCommentActivity.this, "Could not post the comment.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                };

                PostCommentTask task = new PostCommentTask(callback, ApiAction.CREATE_COMMENT);

                // value is always the empty tag set in onCreate.
                String value = edit.getTag().toString();

                // An empty field equals the empty tag, so blank comments are never sent, and the
                // spinner is hidden again.
                if (!value.equals(edit.getText().toString())) {
                    // The arguments are e-mail, session token, the user's id, topic id and the
                    // comment text.
                    task.execute(new String[] {credentials.email, credentials.token, credentials.claimedIdentifier, topicId, edit.getText().toString()});
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
