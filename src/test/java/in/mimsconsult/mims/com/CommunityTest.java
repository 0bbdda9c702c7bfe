package in.mimsconsult.mims.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.priratec.mimsconsult.community.CommunityTopicDetailNewActivity;
import com.priratec.mimsconsult.home.CommunityListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    static RecyclerView rows(android.app.Activity a, int id, int count) throws Exception {
        RecyclerView l = a.findViewById(id);
        GuideTest.await(() -> l.getAdapter() != null && l.getAdapter().getItemCount() == count);
        l.measure(0, 0);
        l.layout(0, 0, 480, 8000);
        return l;
    }

    static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

    @Test
    public void topicTakesCommentAndLikes() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TestSession.login(ctx);
        // nothing in the app stores the community path value the community calls send
        ctx.getSharedPreferences("email", 0).edit().putString("community_version", "v1").commit();
        CommunityListActivity list = Robolectric.buildActivity(CommunityListActivity.class).setup().get();
        rows(list, R.id.recyclerView, 2).getChildAt(0).performClick();
        Intent i = shadowOf(list).getNextStartedActivity();
        CommunityTopicDetailNewActivity d = Robolectric.buildActivity(CommunityTopicDetailNewActivity.class, i).setup().get();
        assertEquals("Statins in the elderly", text(rows(d, R.id.recycler_view, 2).getChildAt(0), R.id.tv_title));

        ((EditText) d.findViewById(R.id.edit_comment)).setText("Check renal function first.");
        d.findViewById(R.id.btn_post).performClick();
        Intent[] again = new Intent[1];
        GuideTest.await(() -> (again[0] = shadowOf(d).getNextStartedActivity()) != null
                && again[0].hasExtra(CommunityTopicDetailNewActivity.EXTRA_STOP_ANIMATION));
        CommunityTopicDetailNewActivity d2 = Robolectric.buildActivity(CommunityTopicDetailNewActivity.class, again[0]).setup().get();
        RecyclerView l = rows(d2, R.id.recycler_view, 3);
        assertEquals("Check renal function first.", text(l.getChildAt(2), R.id.html_info_desc));
        assertEquals("2", text(l.getChildAt(0), R.id.tv_summary_total_comments));

        View header = l.getChildAt(0), comment = l.getChildAt(2);
        header.findViewById(R.id.img_like).performClick();
        comment.findViewById(R.id.tv_like).performClick();
        GuideTest.await(() -> text(header, R.id.tv_likeCount).equals("1") && text(comment, R.id.tv_likeCount).equals("1"));
        assertEquals("Unlike", text(comment, R.id.tv_like));
    }
}
