/*
 * Rebuilds the chat conversation from scratch on each refresh. It queries the messages provider
 * for rows whose email or email2 column matches the partner's email from the "UserAccount"
 * preferences, adds a text line for each row and a decoded picture where one exists, then scrolls
 * to the bottom. A ContentObserver registered in onCreateView re-runs refresh, and onDestroyView
 * unregisters it and clears messagesLayout, which refresh checks so that it does nothing once the
 * view is gone.
 */
package cyralix.servo;

import android.app.Fragment;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cyralix.eventsofferia.R;

/**
 * The message list of the chat dialog: every stored message from or to the chat partner
 * ("message_from_email"), oldest first, with its picture. It refreshes when a message is stored.
 */
public class MessagesFragment extends Fragment {

    private LinearLayout messagesLayout;
    private ContentObserver observer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        messagesLayout = (LinearLayout) view.findViewById(R.id.messages_container);
        // new Handler() binds to the looper of the thread running onCreateView, the main thread,
        // so onChange and the view work in refresh run there.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                refresh();
            }
        };
        // Passing true also reports changes to URIs below the messages URI.
        getActivity().getContentResolver().registerContentObserver(DataProvider.getMessagesUri(), true, observer);
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView, and the null layout makes any refresh that
        // is still pending return early.
        getActivity().getContentResolver().unregisterContentObserver(observer);
        messagesLayout = null;
        super.onDestroyView();
    }

    public void refresh() {
        if (messagesLayout == null || getActivity() == null) {
            return;
        }
        Context context = getActivity();
        // A missing preference reads as "", so the query then matches only rows whose email or
        // email2 is "".
        String email = context.getSharedPreferences("UserAccount", Context.MODE_PRIVATE).getString("message_from_email", "");
        String name = context.getSharedPreferences("UserAccount", Context.MODE_PRIVATE).getString("message_from_name", "");
        // Clears the old rows first, so a refresh never shows a message twice.
        messagesLayout.removeAllViews();
        Cursor cursor = context.getContentResolver().query(DataProvider.getMessagesUri(), null,
                "email = ? or email2 = ?", new String[]{email, email}, "_id ASC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // A row counts as the partner's when its email column equals the partner's email, and
            // otherwise as "Me". For example, with partner a@x a row with email a@x shows "name:
            // text", and one with email b@y shows "Me: text".
            boolean fromThem = email.equals(cursor.getString(cursor.getColumnIndex("email")));
            TextView text = new TextView(context);
            text.setText((fromThem ? name : "Me") + ": " + ServoUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("msg"))));
            messagesLayout.addView(text);
            String img = cursor.getString(cursor.getColumnIndex("img"));
            if (!ServoUtils.isEmpty(img)) {
                // The img column holds Base64 image bytes, and decodeByteArray returns null for
                // bytes it can't decode, which leaves the ImageView blank.
                byte[] bytes = Base64.decode(img, Base64.DEFAULT);
                ImageView image = new ImageView(context);
                image.setAdjustViewBounds(true);
                image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                messagesLayout.addView(image);
            }
        }
        cursor.close();
        // The layout must put messages_container directly inside a ScrollView, or this cast
        // throws.
        final ScrollView scrollView = (ScrollView) messagesLayout.getParent();
        // Posting waits until the new children are laid out, so fullScroll measures the full
        // height and not the old one.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }
}
