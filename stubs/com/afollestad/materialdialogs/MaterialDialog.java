/*
 * Stand-in for the old Material Dialogs library API that AlertOK calls; no registry serves that
 * release. It hands on to android.app.AlertDialog: the title, content or multi-choice list and up
 * to two buttons, whose presses go to the FullCallback and, for the positive button, to the
 * multi-choice callback with the checked items' indices and texts.
 */
package com.afollestad.materialdialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class MaterialDialog {

    public interface FullCallback {
        void onPositive(MaterialDialog dialog);

        /**
         * This stub never calls onNeutral, because it builds no neutral button. The library calls
         * it when a neutral button set with neutralText is pressed.
         */
        void onNeutral(MaterialDialog dialog);

        void onNegative(MaterialDialog dialog);
    }

    public interface ListCallbackMulti {
        void onSelection(MaterialDialog dialog, Integer[] which, String[] text);
    }

    private final Builder builder;
    private final AlertDialog dialog;

    private MaterialDialog(Builder builder) {
        this.builder = builder;
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.activity);
        if (builder.title != null) {
            alert.setTitle(builder.title);
        }
        if (builder.items != null) {
            alert.setMultiChoiceItems(builder.items, builder.checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface d, int which, boolean isChecked) {
                    MaterialDialog.this.builder.checked[which] = isChecked;
                }
            });
        } else if (builder.content != null) {
            alert.setMessage(builder.content);
        }
        // Listeners are bound in show(), so that autoDismiss decides whether a press closes it.
        if (builder.positiveText != null) {
            alert.setPositiveButton(builder.positiveText, null);
        }
        if (builder.negativeText != null) {
            alert.setNegativeButton(builder.negativeText, null);
        }
        dialog = alert.create();
    }

    public void show() {
        dialog.show();
        bindButton(DialogInterface.BUTTON_POSITIVE, builder.positiveColorRes);
        bindButton(DialogInterface.BUTTON_NEGATIVE, builder.negativeColorRes);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void bindButton(final int which, int colorRes) {
        Button button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        if (colorRes != 0) {
            button.setTextColor(builder.activity.getResources().getColor(colorRes));
        }
        button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (builder.listCallbackMulti != null) {
                        List<Integer> indices = new ArrayList<Integer>();
                        List<String> texts = new ArrayList<String>();
                        for (int i = 0; i < builder.items.length; i++) {
                            if (builder.checked[i]) {
                                indices.add(i);
                                texts.add(builder.items[i].toString());
                            }
                        }
                        builder.listCallbackMulti.onSelection(MaterialDialog.this,
                                indices.toArray(new Integer[0]), texts.toArray(new String[0]));
                    }
                    if (builder.callback != null) {
                        builder.callback.onPositive(MaterialDialog.this);
                    }
                } else if (builder.callback != null) {
                    builder.callback.onNegative(MaterialDialog.this);
                }
                if (builder.autoDismiss) {
                    dialog.dismiss();
                }
            }
        });
    }

    public static class Builder {

        private final Activity activity;
        private CharSequence title;
        private CharSequence content;
        private CharSequence[] items;
        private boolean[] checked;
        private ListCallbackMulti listCallbackMulti;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int positiveColorRes;
        private int negativeColorRes;
        private boolean autoDismiss = true;
        private FullCallback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder items(int arrayRes) {
            items = activity.getResources().getTextArray(arrayRes);
            checked = new boolean[items.length];
            return this;
        }

        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMulti callback) {
            if (selectedIndices != null) {
                for (Integer index : selectedIndices) {
                    checked[index] = true;
                }
            }
            listCallbackMulti = callback;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            positiveColorRes = colorRes;
            return this;
        }

        public Builder negativeColorRes(int colorRes) {
            negativeColorRes = colorRes;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder callback(FullCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
