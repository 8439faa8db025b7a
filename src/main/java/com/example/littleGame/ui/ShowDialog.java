package com.example.littleGame.ui;

import android.content.Context;

/**
 * Asks the content as a yes/no question in a FamilyDialog; each answer closes it.
 */
public class ShowDialog {

    public interface OnBottomClickListener {
        void positive();

        void negative();
    }

    public void show(Context context, String content, OnBottomClickListener listener) {
        FamilyDialog dialog = new FamilyDialog(context);
        dialog.setMessage(content);
        dialog.setYesOnClickListener(null, () -> {
            listener.positive();
            dialog.dismiss();
        });
        dialog.setNoOnClickListener(null, () -> {
            listener.negative();
            dialog.dismiss();
        });
        dialog.show();
    }
}
