/*
 * Shows one community topic with its comments and lets the user post a new comment. onCreate reads
 * the Topic passed in the intent and starts GetTopicTask. onResult receives the topic detail,
 * parses it into topic and starts GetCommentsTask; on the comments reply it builds a list of one
 * header row followed by the comment rows for CommunityTopicAdapter. The post button sends the box
 * text through PostCommentTask, and a 201 reply finishes this screen and relaunches it with
 * animation turned off, so the list reloads with the new comment. onResume reports the topic's
 * title, category, discussion types and subtypes to the analytics tracker.
 */
package com.priratec.mimsconsult.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingEntry;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.community.model.CommentWrapper;
import com.priratec.mimsconsult.community.model.PositionedTopic;
import com.priratec.mimsconsult.community.task.GetCommentsTask;
import com.priratec.mimsconsult.community.task.GetTopicTask;
import com.priratec.mimsconsult.community.task.PostCommentTask;
import com.priratec.mimsconsult.domain.discussion.Comment;
import com.priratec.mimsconsult.domain.discussion.Topic;
import com.priratec.mimsconsult.home.BaseAppCompatActivity;
import com.priratec.mimsconsult.home.item.BaseModel;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

public class CommunityTopicDetailNewActivity extends BaseAppCompatActivity implements
        ServiceCallback {
    /**
     * Intent key for the Serializable Topic this screen shows. onCreate reads its id at once, so
     * the extra must be present.
     */
    public static String EXTRA_TOPIC = "community_topic";
    /**
     * Intent key for a boolean that, when true, makes transitionForward open the screen without
     * animation.
     */
    public static String EXTRA_STOP_ANIMATION = "stop_animation";

    private RecyclerView recyclerView;                       // Assigning RecyclerView Object to recyclerView
    private RecyclerView.Adapter adapter;                    // Declaring Adapter For Recycler View
    private RecyclerView.LayoutManager layoutManager;        // Declaring Layout Manager as StaggeredGridLayoutManager
    private Toolbar toolbar;
    private boolean stopAnimation;
    /**
     * Starts as the intent's Topic and is replaced by the parsed server copy when the detail reply
     * arrives. onResume and the relaunch after a post use whichever copy is current.
     */
    Topic topic = null;


    /**
     * Taken from the intent's Topic and used for both fetches and for posting.
     */
    String topicId;


    ProgressBar progressBar;

    /**
     * Filled with one parsed Comment per entry when the comments reply arrives.
     */
    private ArrayList<Comment> comments = null;

    /**
     * Focuses the comment box, then shows the keyboard 200 ms later through postDelayed on that
     * box.
     */
    public void focusCommentInput(){
        final EditText commentEdit = (EditText) findViewById(R.id.edit_comment);
        commentEdit.requestFocus();
        commentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(commentEdit, 0);
            }
        },200);
    }

    @Override
    protected void transitionForward() {
        // The post flow sets this extra to true, so the relaunched screen appears without a slide.
        stopAnimation = getIntent().getBooleanExtra(EXTRA_STOP_ANIMATION, false);
        if (stopAnimation) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected void transitionBack() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_topic_detail_new_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        topic = (Topic) getIntent().getSerializableExtra(EXTRA_TOPIC);
        topicId =  topic.id;

        findViewById(R.id.rl);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);     // Assigning the RecyclerView Object to the xml View

        // A single vertical column, so the rows stack as a plain list.
        layoutManager = new WrapStaggeredGridLayoutManager(this,
                1, StaggeredGridLayoutManager.VERTICAL);                         // Creating a layout Manager

        recyclerView.setLayoutManager(layoutManager);

        // The credentials are read once here and captured by the post listener below. Email, token
        // and claimed identifier go with every request.
        final SessionPreferences sessionPreferences = new SessionPreferences(getApplicationContext());
        final UserCredentials userCredentials = sessionPreferences.getUserProfile();



        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The spinner stays up until the GET_TOPIC_COMMENT result, or a topic reply that fails,
        // hides it.
        progressBar.setVisibility(View.VISIBLE);

        // The arguments are positional: email, token, claimed identifier, then topic id. The reply
        // arrives in onResult as GET_COMMUNITY_TOPIC_DETAIL.
        new GetTopicTask(this, ApiAction.GET_COMMUNITY_TOPIC_DETAIL).execute(new String[] {userCredentials.email,
                userCredentials.token, userCredentials.claimedIdentifier, topicId});

        EditText commentEdit = (EditText) findViewById(R.id.edit_comment);
        // The tag is the baseline text. A post is sent only when the box text differs from it, so
        // an untouched box sends nothing and hides the spinner again.
        commentEdit.setTag("");

        Button post = (Button) findViewById(R.id.btn_post);
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar = (ProgressBar) findViewById(R.id.progressBar);
                progressBar.setVisibility(View.VISIBLE);

                TextView commentEdit = (TextView) findViewById(R.id.edit_comment);
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before the request goes out.
                imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);

                // Uses its own callback, so post replies never pass through this activity's
                // onResult.
                PostCommentTask postCommentTask = new PostCommentTask(new ServiceCallback() {
                    @Override
                    public void onResult(HashMap<String, String> result, ApiAction method) {
                        String responseBody = result.get("RESPONSE_STRING");
                        String status = result.get("RESPONSE_STATUS");
                        try {
                            // Only status 201 counts as success; any other status hides the
                            // spinner and tells the user. A missing status throws, and the catch
                            // below hides the spinner.
                            if (status.equals("201")) {
                                // Keeps the spinner showing while this screen finishes and a fresh
                                // copy starts, which fetches the topic and comments again.
                                progressBar.setVisibility(View.VISIBLE);
                                finish();
                                Intent intent = new Intent(CommunityTopicDetailNewActivity.this,
                                        CommunityTopicDetailNewActivity.class);
                                // Passes the current topic, which may already be the server copy
                                // parsed in onResult.
                                intent.putExtra(CommunityTopicDetailNewActivity.EXTRA_TOPIC,
                                        topic);
                                intent.putExtra(CommunityTopicDetailNewActivity.EXTRA_STOP_ANIMATION, true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                startActivity(intent);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(CommunityTopicDetailNewActivity.this, "Could not post the comment.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public Context getApplicationContext() {
                        return CommunityTopicDetailNewActivity.this;
                    }
                }, ApiAction.CREATE_COMMENT);


                // Compares the text against the tag set in onCreate. The text goes as the fifth
                // positional argument, after the topic id.
                if (!commentEdit.getTag().toString().equals(commentEdit.getText().toString())) {
                    postCommentTask.execute(new String[] {userCredentials.email, userCredentials.token,
                            userCredentials.claimedIdentifier, topicId, commentEdit.getText().toString()});
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar actions click
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow behaves like the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onResult(HashMap<String, String> result, ApiAction method) {
        String responseBody = result.get("RESPONSE_STRING");
        String status = result.get("RESPONSE_STATUS");

        // The topic detail reply replaces topic and then chains a comment fetch, which comes back
        // through the GET_TOPIC_COMMENT branch. A topic reply that fails or does not parse hides
        // the spinner instead.
        switch (method) {
            case GET_COMMUNITY_TOPIC_DETAIL:
                try {
                    SessionPreferences sessionPreferences = new SessionPreferences(getApplicationContext());
                    UserCredentials userCredentials = sessionPreferences.getUserProfile();


                    ObjectMapper mapperTopic = new ObjectMapper();
                    // The body is read as a JSON object into a map, which Topic.parse turns into a
                    // Topic.
                    HashMap<String, Object> outputTopic = mapperTopic.readValue(responseBody, HashMap.class);
                    topic = new Topic().parse(outputTopic);

                    // The comment fetch uses the same credentials and topic id.
                    GetCommentsTask getCommentsTask = new GetCommentsTask(this, ApiAction.GET_TOPIC_COMMENT);
                    getCommentsTask.execute(new String[] {userCredentials.email, userCredentials.token,
                            userCredentials.claimedIdentifier, topicId});
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
                break;
            case GET_TOPIC_COMMENT:
                try {
                    // The spinner is hidden before parsing, so a comments reply that fails to
                    // parse leaves it hidden and the list unchanged.
                    progressBar.setVisibility(View.GONE);

                    ObjectMapper mapperTopic = new ObjectMapper();
                    HashMap<String,Object> output = mapperTopic.readValue(responseBody, HashMap.class);

                    // The comments are expected under the "Comments" key as a list of JSON
                    // objects.
                    ArrayList<HashMap<String,Object>> tempComments = (ArrayList<HashMap<String,Object>>) output.get("Comments");


                    comments = new ArrayList<Comment>();

                    Comment comment = null;

                    for (int i = 0; i < tempComments.size(); i++) {
                        comment = new Comment().parse(tempComments.get(i));
                        comments.add(comment);
                    }

                    ArrayList<BaseModel> sectionData = new ArrayList<BaseModel>();

                    // The header row goes first and carries the comment count. For example, 5
                    // comments give a 6-row list with the topic at index 0.
                    sectionData.add(new PositionedTopic(topic, tempComments.size()));

                    // Each comment map is parsed again into a separate Comment for its row.
                    for (int i = 0; i < tempComments.size(); i++) {
                        comment = new Comment().parse(tempComments.get(i));
                        sectionData.add(new CommentWrapper(comment));
                    }


                    // A new adapter replaces any earlier one on each comments reply.
                    adapter = new CommunityTopicAdapter(sectionData, this);   // Setting the adapter object to the RecyclerView
                    recyclerView.setAdapter(adapter);

                    adapter.notifyDataSetChanged();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ArrayList<TrackingEntry> appTags = new ArrayList<TrackingEntry>();
        TrackingEntry prop30 = appConfig.createTrackingEntry();
        prop30.key = TrackingProperty.PROP_30;
        prop30.value = topic.title;
        appTags.add(prop30);

        TrackingEntry prop31 = appConfig.createTrackingEntry();
        prop31.key = TrackingProperty.PROP_31;
        prop31.value = topic.categoryName;
        appTags.add(prop31);

        TrackingEntry prop32 = appConfig.createTrackingEntry();
        prop32.key = TrackingProperty.PROP_32;
        prop32.value = "";
        // Joins the discussion types with "^". For example, ["A", "B"] builds "A^B^", and cutting
        // the last character gives "A^B". An empty list stays "".
        for (int i = 0; i < topic.discussionTypes.size(); i++) {
            prop32.value += topic.discussionTypes.get(i) + "^";
        }
        if (!prop32.value.equals("")) {
            prop32.value = prop32.value.substring(0, prop32.value.length() - 1);
        }

        appTags.add(prop32);

        TrackingEntry prop33 = appConfig.createTrackingEntry();
        prop33.key = TrackingProperty.PROP_33;
        prop33.value = "";
        // Joins the subtypes the same way.
        for (int i = 0; i < topic.discussionSubTypes.size(); i++) {
            prop33.value += topic.discussionSubTypes.get(i) + "^";
        }
        if (!prop33.value.equals("")) {
            prop33.value = prop33.value.substring(0, prop33.value.length() - 1);
        }
        appTags.add(prop33);

        // Sends the four entries under the Community page names.
        appConfig.trackPage(this.getApplication(), "Community", "Community Topic-Detail", appTags, PlatformType.SECOND);
    }


    /**
     * A staggered grid manager whose layout pass catches any IndexOutOfBoundsException thrown by
     * the base class instead of letting it propagate.
     */
    public class WrapStaggeredGridLayoutManager extends StaggeredGridLayoutManager  {
        public WrapStaggeredGridLayoutManager(CommunityTopicDetailNewActivity communityTopicDetailNewActivity,
                int staggeredGridColumn, int verticalLeft) {
            super(staggeredGridColumn, verticalLeft);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // layout against a changed data set is skipped
            }
        }

    }
}
