/*
 * Opens the conversation screen with its type and id in intent extras, adding the caller's flags.
 */
package com.taltevo.android.message.conversation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The conversation screen; its content is another part of the program.
 */
public class ConversationActivity extends Activity {
    public static final String KEY_CONVERSATION_TYPE = "key_conversation_type";
    public static final String KEY_CONVERSATION_ID = "key_conversation_id";

    public static void actionConversation(Context context, int type, long id, int flags) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(KEY_CONVERSATION_TYPE, type);
        intent.putExtra(KEY_CONVERSATION_ID, id);
        // addFlags ORs the caller's flags into those the intent already has; passing 0 adds none.
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
