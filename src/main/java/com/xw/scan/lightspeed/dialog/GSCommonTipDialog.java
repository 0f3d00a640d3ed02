/*
 * Android Dialog assembled in the constructor from dialog_common_tip, keeping the title and
 * message views for later setters. Both buttons dismiss before calling their listener, and the
 * listener is read at click time, so one set after construction still runs. The message text lives
 * in the type field, so getType and setType read and replace the message. Every title change goes
 * through the String setTitle.
 */
package com.xw.scan.lightspeed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xw.scan.lightspeed.R;

/**
 * Title, message and confirm/cancel. Written in Java so that callers can use both the property
 * form (confirmListen = …, type = …, title = …) and the setter form (setConfirmListen, setType,
 * setTitle). An empty title hides the title line; showCancel false hides the cancel button.
 */
public class GSCommonTipDialog extends Dialog {
    /**
     * Kept as fields because setTitle and setType rewrite them after construction.
     */
    private final TextView tvTitle;
    private final TextView tvContent;
    private OnClickListen confirmListen;
    private OnCancleClickListen cancleListen;
    private String title;
    private String type;

    public GSCommonTipDialog(Context context, String title, String content) {
        this(context, title, content, true);
    }

    public GSCommonTipDialog(Context context, String title, String content, boolean showCancel) {
        this(context, title, content, showCancel, null);
    }

    public GSCommonTipDialog(Context context, String title, String content, boolean showCancel, String confirmText) {
        super(context, R.style.DialogTheme2);
        setContentView(R.layout.dialog_common_tip);
        tvTitle = findViewById(R.id.tv_dialog_title);
        tvContent = findViewById(R.id.tv_dialog_content);
        TextView tvConfirm = findViewById(R.id.tv_dialog_confirm);
        TextView tvCancel = findViewById(R.id.tv_dialog_cancel);
        // A null or empty confirmText keeps the layout's own confirm label.
        if (!TextUtils.isEmpty(confirmText)) tvConfirm.setText(confirmText);
        tvCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // Resolves to the String overload, so the visibility rule already applies while
        // constructing.
        setTitle(title);
        setType(content);
        tvConfirm.setOnClickListener(v -> {
            // Dismissing first means the dialog is already closing when the listener runs.
            dismiss();
            if (confirmListen != null) confirmListen.onClickConfrim();
        });
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (cancleListen != null) cancleListen.onClickCancle();
        });
    }

    public OnClickListen getConfirmListen() {
        return confirmListen;
    }

    public void setConfirmListen(OnClickListen confirmListen) {
        this.confirmListen = confirmListen;
    }

    public void setCancleListen(OnCancleClickListen cancleListen) {
        this.cancleListen = cancleListen;
    }

    /** Cancel listener given in the confirm-listener form: its onClickConfrim runs on cancel. */
    public void setCancleListen(OnClickListen cancleListen) {
        // Null clears the cancel listener instead of wrapping null.
        this.cancleListen = cancleListen == null ? null : cancleListen::onClickConfrim;
    }

    /** The message. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
        tvContent.setText(type);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null stays null, so a null CharSequence hides the title like an empty one.
        setTitle(title == null ? null : title.toString());
    }

    public interface OnClickListen {
        void onClickConfrim();
    }

    public interface OnCancleClickListen {
        void onClickCancle();
    }
}
