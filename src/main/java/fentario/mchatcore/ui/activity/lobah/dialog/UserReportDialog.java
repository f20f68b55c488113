/*
 * Shows a bottom sheet of report reasons taken from two parallel resource arrays, one holding
 * labels and one holding numeric IDs. Choosing a reason posts a "Profile" report for the target
 * user with that ID and an empty text, then shows a success note and closes the sheet. The target
 * ID arrives in the arguments set by openUserReportDialog.
 */
package fentario.mchatcore.ui.activity.lobah.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.rong.imkit.R;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.dialog.BaseBottomDialogFragment;
import fentario.mchatcore.ui.dialog.BottomDialog;
import fentario.mchatcore.ui.dialog.DialogShakeFixUtil;

import okhttp3.ResponseBody;

public class UserReportDialog extends BaseBottomDialogFragment {
  private int mTargetId;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Without arguments the plain base dialog is returned, with no reasons listed.
    Bundle bundle = getArguments();
    if (bundle == null) {
      return super.onCreateDialog(savedInstanceState);
    }
    mTargetId = bundle.getInt("key_target_id", 0);
    String[] titles = getContext().getResources().getStringArray(fentario.rings.R.array.report_content);
    int[] values = getContext().getResources().getIntArray(fentario.rings.R.array.report_id);
    BottomDialog.Builder builder = new BottomDialog.Builder(getContext());
    builder.setTitle(getString(fentario.rings.R.string.view_full_profile_report_title), Color.parseColor("#333333"));
    // Titles and IDs are paired by index, so the ID array must be at least as long as the title
    // array.
    for (int i = 0; i < titles.length; i++) {
      // Copied into a local so each option's lambda captures its own ID, for example the third
      // option reports values[2].
      int id = values[i];
      builder.addOption(titles[i], Color.BLACK, false, () -> {
        report(id);
      });
    }
    BottomDialog dialog = builder.create();
    DialogShakeFixUtil.fixDialogShakeWithWrapContent(dialog);
    return dialog;
  }

  public static void openUserReportDialog(FragmentActivity fragmentActivity, int targetId) {
    UserReportDialog dialog = new UserReportDialog();
    Bundle bundle = new Bundle();
    bundle.putInt("key_target_id", targetId);
    dialog.setArguments(bundle);
    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
    // commitAllowingStateLoss lets the sheet be added even after the activity saved its state, and
    // executePendingTransactions makes the add happen before this method returns.
    fragmentManager.beginTransaction().add(dialog, "UserReportDialog").commitAllowingStateLoss();
    fragmentManager.executePendingTransactions();
  }

  private void report(int reportId) {
    // A negative ID sends nothing and leaves the sheet open.
    if (reportId < 0) {
      return;
    }
    LobahApiManager.getInstance().report(reportId, "", "Profile", mTargetId)
      .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
      .subscribe(new BaseHttpObserver<ResponseBody>() {
        @Override
        public void onNext(@NonNull ResponseBody mReportBean) {
          super.onNext(mReportBean);
          // This note text comes from io.rong.imkit.R, while the titles and reason arrays come
          // from fentario.rings.R.
          CoreApp.showNote(getString(R.string.submitted_success));
          dismiss();
        }
      });
  }
}
