// IM SDK replacement (not available): a screen holding the conversation list.
package io.rong.imkit;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * Part of the IM SDK replacement: a screen holding only the conversation list, for
 * rong://<pkg>/conversationlist (the chat push click) when no app screen takes that address.
 */
public class ConversationListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("会话");
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        setContentView(content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(content.getId(), new ConversationListFragment()).commit();
        }
    }
}
