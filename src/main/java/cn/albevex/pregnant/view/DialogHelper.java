/*
 * Builds and shows the app's two-button dialogs. A layout is inflated and its title, message and
 * button labels are filled in, with fixed default text for null title and labels. It is then
 * placed in a dimmed Dialog sized to the display width less a margin. showDialogByResId resolves
 * string resources and goes through showAlertDialog, while showConfirmDialog follows the same
 * steps with a different layout and listener classes. The shown Dialog is returned so the caller
 * can keep or dismiss it.
 */
package cn.albevex.pregnant.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.utils.AppUtils;

public class DialogHelper {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Package-visible, not private, and set only by the constructor.
     */
    DialogCallback callback;
    public interface DialogCallback {
        void onCancel();

        void onConfirm();
    }

    public DialogHelper(Context context, DialogCallback callback) {
        this.context = context;
        this.callback = callback;
        // The inflater is resolved once here and reused for every dialog this helper shows.
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getDialogWidth() {
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Example: if dip2px returns 120 for 40 and the display is 1080 wide, dialogs are 960
        // wide.
        int minEdge = AppUtils.dip2px(context, 40.0F);
        return manager.getDefaultDisplay().getWidth() - minEdge;
    }

    /**
     * Strings come from the application context. Confirm and cancel labels fall back to the
     * defaults. noCancel hides the cancel button.
     */
    public Dialog showDialogByResId(int titleId, int messageId, boolean noCancel) {
        // Both ids must be valid string resources, since getString throws for an unknown id.
        Context appContext = MyApplication.getAppContext();
        String title = appContext.getString(titleId);
        String message = appContext.getString(messageId);
        // Null confirm and cancel make the buttons show the default labels; the title comes from
        // getString, so the default title is not used on this path.
        return showAlertDialog(title, message, null, null, noCancel);
    }

    public Dialog showConfirmDialog(String title, String message,
                                    String confirm, String cancel, boolean noCancel) {
        View view = inflater.inflate(R.layout.confirm_dialog, null);
        Button confirmButton = (Button) view
                .findViewById(R.id.alert_dialog_button_confirm);
        Button cancelButton = (Button) view
                .findViewById(R.id.alert_dialog_button_cancel);
        // GONE, not INVISIBLE, so a hidden cancel button takes no room in the layout.
        if (noCancel) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        TextView dialog_message = (TextView) view
                .findViewById(R.id.alert_dialog_message);
        TextView dialog_title = (TextView) view
                .findViewById(R.id.alert_dialog_title);

        // Null labels and a null title fall back to fixed default text, while a null message is
        // passed to setText as is and shows as empty.
        confirmButton.setText(confirm == null ? "确定" : confirm);
        cancelButton.setText(cancel == null ? "取消" : cancel);

        dialog_message.setText(message);
        dialog_title.setText(title == null ? "温馨提示" : title);

        // A new Dialog is built on every call; nothing here keeps or reuses earlier ones.
        final Dialog dialog = new Dialog(context, R.style.dialogStyle);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 设置黑暗度
        lp.dimAmount = 0.5f;
        // dimAmount only takes effect with FLAG_DIM_BEHIND, which is added next; 0.5 darkens the
        // content behind by half.
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(view);
        // Width comes from getDialogWidth and the height follows the content.
        dialog.getWindow().setLayout(getDialogWidth(),
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Each listener is built from this helper and this dialog instance.
        confirmButton.setOnClickListener(new ConfirmListener(this, dialog));
        cancelButton.setOnClickListener(new CancelListener(this, dialog));
        dialog.show();
        return dialog;
    }

    /**
     * Same steps as showConfirmDialog; only the inflated layout and the listener classes on the
     * buttons differ.
     */
    public Dialog showAlertDialog(String title, String message, String confirm,
                                  String cancel, boolean noCancel) {
        View view = inflater.inflate(R.layout.alert_dialog_button, null);
        Button confirmButton = (Button) view
                .findViewById(R.id.alert_dialog_button_confirm);
        Button cancelButton = (Button) view
                .findViewById(R.id.alert_dialog_button_cancel);
        if (noCancel) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        TextView dialog_message = (TextView) view
                .findViewById(R.id.alert_dialog_message);
        TextView dialog_title = (TextView) view
                .findViewById(R.id.alert_dialog_title);

        confirmButton.setText(confirm == null ? "确定" : confirm);
        cancelButton.setText(cancel == null ? "取消" : cancel);

        dialog_message.setText(message);
        dialog_title.setText(title == null ? "温馨提示" : title);

        final Dialog dialog = new Dialog(context, R.style.dialogStyle);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 设置黑暗度
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(getDialogWidth(),
                WindowManager.LayoutParams.WRAP_CONTENT);
        confirmButton.setOnClickListener(new AlertConfirmListener(this, dialog));
        cancelButton.setOnClickListener(new AlertCancelListener(this, dialog));
        dialog.show();
        return dialog;
    }
}
