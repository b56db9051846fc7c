/*
 * Provides the app's settings screen: the activity applies the theme and locale, hosts a
 * preference fragment loaded from an XML resource into the "app_pref" preferences file, and sends
 * the user to MainActivity on back or the title bar's back button. The fragment reacts to switch
 * changes while it is resumed (location consent dialog, notification sound preview, voice guidance
 * toasts, vibration test, theme summary) and runs backup and restore of new_user.db through the
 * system document picker. Backup goes confirm dialog, ACTION_CREATE_DOCUMENT, onActivityResult,
 * BackupDatabaseTask. Restore is a chain in which each task's m starts the next: onActivityResult
 * stores restoreUri and starts CancelScheduleTask, then RestoreDatabaseTask, then
 * InsertScheduleTask, whose m restarts the app. The shared rebootNeeded flag is reset at the start
 * of that chain and read at its end.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.bravitra.agplove53.y2014.daejeonbus.database.BusDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.schedule.ScheduleManager;
import com.bravitra.agplove53.y2014.daejeonbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.util.LocaleContextWrapper;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Hosts PreferencesSettingFragment in fragment_container and owns the custom title bar; it handles
 * back navigation itself instead of relying on the fragment.
 */
public class PreferencesSetting extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = PreferencesSetting.class.getSimpleName();
    /**
     * Title bar views, bound in onCreate after setContentView; titleLayout and titleText are
     * recoloured there when the theme is not "white".
     */
    RelativeLayout titleLayout;
    TextView titleText;
    AppCompatImageButton backButton;
    AppCompatImageButton shortcutButton;

    /**
     * All setting behaviour lives in this nested fragment. The static mToast is reused across
     * dialogs and preference changes so a new message replaces the text of the shown toast instead
     * of queuing another one.
     */
    public static class PreferencesSettingFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
        public static final String TAG = "PreferencesSettingFragment";
        //====================================
        // local variables
        //====================================
        public static Toast mToast;
        /**
         * onCreatePreferences appends the last segment of the package name, so for this package
         * the value becomes "/DemoStudio/daejeonbus"; a package name without a dot leaves it as
         * "/DemoStudio".
         */
        String appPathSuffix = "/DemoStudio";
        //백업 복원
        int backupRequestCode = 2340;
        /**
         * The two request codes only need to differ from each other: onActivityResult compares
         * against them to tell which document picker returned.
         */
        int restoreRequestCode = 4320;
        /**
         * Reset to false in CancelScheduleTask.n at the start of a restore, set to true by
         * CancelScheduleTask.m or InsertScheduleTask.m when any schedule fails, and read by
         * InsertScheduleTask.m to decide whether to show the reboot toast.
         */
        boolean rebootNeeded = false;
        //사용자가 선택한 파일 URI 저장
        Uri restoreUri = null;


        /**
         * 위치기반
         *
         * @param preference 위치 사용 스위치
         */
        public void isLocationFindAgree(final Preference preference) {
            // Both checkboxes and the detail button come from the custom layout; the checkboxes
            // are final so the button listeners created in onShow can read their state on each
            // click.
            View view = View.inflate(getActivity(), R.layout.custom_location_agree_layout, null);
            final CheckBox agreeCheckBox = view.findViewById(R.id.cbAgree);
            final CheckBox agreeUp14CheckBox = view.findViewById(R.id.cbAgreeUp14);
            View detailButton = view.findViewById(R.id.btnDetail);
            // Opens the same WebBrowser page as the LOCATION_AGREE preference, without closing the
            // consent dialog.
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //webview
                    Intent intent = new Intent(getActivity(), WebBrowser.class);
                    intent.putExtra("TYPE", "LocationAgree");
                    startActivity(intent);
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Both buttons get null listeners here and real ones in onShow, because an AlertDialog
            // button's default handling dismisses the dialog on every click; replacing the
            // listener keeps it open until both boxes are ticked. setCancelable(false) leaves the
            // two buttons as the only way out.
            builder.setTitle(getString(R.string.msg_gps_title)).setView(view)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.msg_gps_agree), null)
                    .setNegativeButton(getString(R.string.msg_gps_not_agree), null);
            final AlertDialog dialog = builder.create();
            //리스너
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                // getButton only returns the dialog's buttons once the dialog has been shown,
                // which is why the listeners are attached here rather than after create().
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The general agreement is checked before the age confirmation, so
                            // with neither box ticked only the first message appears; the user
                            // must tick boxes and tap again.
                            if (!agreeCheckBox.isChecked()) {
                                String msg = "[ " + getString(R.string.msg_location_agree) + " ] " + getString(R.string.msg_check);
                                if (mToast == null) {
                                    mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                                } else {
                                    mToast.setText(msg);
                                }
                                mToast.show();
                            } else if (!agreeUp14CheckBox.isChecked()) {
                                DebugLog.i(TAG, "오후 3:11_137=만 14세 이상 확인");
                                String msg = "[ " + getString(R.string.msg_location_agree_14) + " ] " + getString(R.string.msg_check);
                                if (mToast == null) {
                                    mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                                } else {
                                    mToast.setText(msg);
                                }
                                mToast.show();
                            } else {
                                // Only this branch closes the dialog on the positive button, and
                                // it leaves the switch on.
                                DebugLog.i(TAG, "오후 3:11_145=정상 2개 체크");
                                dialog.dismiss();
                            }
                        }
                    });

                    Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                    // Turning the switch off saves the new value, which calls
                    // onSharedPreferenceChanged again for B_LOCATION_USE; that call sees the
                    // switch unchecked and does not reopen this dialog.
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((SwitchPreference) preference).setChecked(false);
                            dialog.dismiss();
                        }
                    });
                }
            });

            dialog.show();
        }


        /**
         * Yes goes on to the create-document picker; No only cancels the dialog and nothing is
         * written.
         */
        void showBackupConfirm() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.msg_bookmark_backup));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    //백업 파일 생성
                    startBackupFileCreate();
                }
            });
            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        }

        void startBackupFileCreate() {
            long now = System.currentTimeMillis();
            Date curDate = new Date(now);
            // The suggested name is the current time in the pattern yyyy-MM-dd_HH:mm:ss followed
            // by "_new_user.db"; Locale.KOREA fixes the formatting so it does not vary with the
            // device locale.
            SimpleDateFormat simpeDate = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.KOREA);
            String strSysDate = simpeDate.format(curDate);
            String backupName = strSysDate + "_new_user.db";

            // The picker lets the user choose where the file goes; EXTRA_TITLE is only the
            // suggested name, and the chosen URI comes back through onActivityResult under
            // backupRequestCode.
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_TITLE, backupName);

            startActivityForResult(intent, backupRequestCode);
        }

        /**
         * Yes opens the document picker; restoring happens only after a file is chosen, so
         * cancelling at either step leaves the database and schedules untouched.
         */
        void showRestoreConfirm() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.msg_bookmark_restore));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    //복원 파일을 선택하세요.
                    openRestoreDocument();
                }
            });
            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        }

        /**
         * SAF 를 통해서 복원할 수 있는 문서 선택
         */
        void openRestoreDocument() {
            // ACTION_OPEN_DOCUMENT is the intent to choose a file via the system's file browser.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

            // Filter to only show results that can be "opened", such as a file (as opposed to a list of contacts or timezones)
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // Filter to show only binary files.
            intent.setType("application/octet-stream");
            // The chosen document returns through onActivityResult under restoreRequestCode, which
            // starts the cancel, restore, reinsert chain.
            startActivityForResult(intent, restoreRequestCode);
        }


        /**
         * Starts InitActivity with FLAG_ACTIVITY_CLEAR_TOP, finishes this settings activity and
         * replaces its exit animation with a fade; used as the last step of every restore,
         * successful or not.
         */
        protected void restartApp() {
            Intent intent = new Intent(getActivity(), InitActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
        }

        /**
         * Vibrates only when the switch was just turned on, as a preview. API 26 and later need a
         * VibrationEffect, here a 500 ms one-shot at the default amplitude; older versions take
         * the duration in milliseconds directly.
         */
        void vibrateIfEnabled(Preference preference) {
            boolean checked = ((SwitchPreference) preference).isChecked();
            if (checked) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(500);
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Logs every result, including cancelled pickers, before the request code is checked.
            super.onActivityResult(requestCode, resultCode, data);
            DebugLog.i(TAG, "PreferencesSettingFragment_" + "오후 4:19_516_onActivityResult=requestCode=" + requestCode + ", resultCode=" + resultCode + " , data=" + data);
            // A cancelled picker gives a result code other than RESULT_OK, and then neither branch
            // does anything.
            if (requestCode == backupRequestCode) {
                //생성한 파일 DB 로 백업
                if (resultCode == Activity.RESULT_OK) {
                    // The document selected by the user won't be returned in the intent.
                    // Instead, a URI to that document will be contained in the return intent provided to this method as a parameter.
                    Uri uriBackup = data.getData();
                    // The picked URI is the task's only parameter and becomes params[0] in its f.
                    BackupDatabaseTask task = new BackupDatabaseTask();
                    task.executeOnExecutor(h.a.a.a_2.getThreadPoolExecutor(), uriBackup);
                }
            }else if (requestCode == restoreRequestCode) {
                // restoreUri is kept in a field because RestoreDatabaseTask takes no parameters
                // and its copyFile reads this field; schedules are cancelled before the file is
                // replaced.
                if (resultCode == Activity.RESULT_OK) {
                    //반드시 DB 닫고 복원 시도 해야 함.
                    restoreUri = data.getData();
                    //예약 작업 취소
                    CancelScheduleTask task = new CancelScheduleTask();
                    // Only the first task of the restore chain is started here; the next ones are
                    // started from each task's m.
                    task.executeOnExecutor(h.a.a.a_2.getThreadPoolExecutor());
                }
            }
        }

        /**
         * DB 백업
         */
        private class BackupDatabaseTask extends h.a.a.a_2<Uri, String, Boolean> {
            /**
             * Dialog views are created when o handles "1" and kept here so handling "2" can
             * dismiss the same dialog.
             */
            Dialog progressDialog;
            RelativeLayout progressLayout;
            ProgressBar progressBar;
            TextView titleText;
            TextView percentText;
            TextView currentText;
            TextView totalText;

            /**
             * Streams the database file into the document's output stream in 1 KB chunks;
             * try-with-resources closes both streams even when a read or write throws, and the
             * exception goes on to f, which turns it into a false result.
             */
            public void copyFile(File src, Uri dst) throws Exception {
                try (InputStream in = new FileInputStream(src);
                     OutputStream out = getActivity().getContentResolver().openOutputStream(dst)) {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0){
                        out.write(buf, 0, len);
                    }
                }
            }

            /**
             * Passes "2", the value o's switch handles by dismissing the progress dialog.
             */
            @Override
            protected void k() {
                super.k();

                r("2");
            }

            /**
             * Closes the connections held by the InfoDatabase and BusDatabase singletons after
             * calling super.
             */
            @Override
            protected void n() {
                super.n();

                //사용자 정보 DB 접속 해제
                InfoDatabase.getInstance(getActivity()).close();
                BusDatabase.getInstance(getActivity()).close();

            }

            /**
             * Brackets the copy with "1" and "2", the values o handles by showing and dismissing
             * the progress dialog. The result is true unless copyFile throws; every Exception is
             * caught, logged and turned into false.
             */
            @Override
            protected Boolean f(Uri... params) {
                r("1");
                boolean bResult = true;
                // getDatabasePath gives the absolute path of new_user.db inside the app's database
                // directory, the same file RestoreDatabaseTask later overwrites.
                File src = getActivity().getDatabasePath("new_user.db");
                try {
                    copyFile(src, params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    bResult = false;
                }
                r("2");
                return bResult;
            }

            @Override
            protected void m(Boolean bResult) {
                // True shows a guide dialog that stays until the close button is tapped; false
                // shows the backup failure snackbar instead.
                super.m(bResult);

                if (bResult) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    //title
                    String strTitle = "사용자 DB 백업 가이드";
                    Spanned spTitle = BusUtils.fromHtml(strTitle);
                    //message
                     String msgContent = "<font color=\"#ff0000\"><strong>[ " +
                            getString(R.string.msg_bookmark_backup_ok) + " ]</strong></font><br><br><br><br>" +
                            "<font color=\"#0054FF\">단순 어플 삭제 시에는 사용자 DB는 삭제되지 않으므로, 어플 재설치 후 " +
                            "사용자 DB 복구만 수행하면 됩니다.</font><br><br>" +
                            "<strong><font color=\"#ff0000\">- 스마트폰 외장 메모리 포맷(초기화), 스마트폰 교체 시 아래 내용 수행</font></strong><br><br>" +
                            "1. 스마트폰을 PC와 연결 후 백업 경로의 DB 파일을 PC로 복사한다.<br><br>" +
                            "2. 외장 메모리 포맷, 스마트폰 교체 완료 후 PC에 백업한 DB 파일을 스마트폰의 " +
                            "동일한 경로에 다시 복사한다.<br><br>" +
                            "3. 어플 설치 후 <font color=\"#ff0000\">[ 사용자 DB 복구 ]</font> 를 수행한다.";
                    Spanned spMessage = BusUtils.fromHtml(msgContent);
                    builder.setCancelable(false);
                    builder.setTitle(spTitle);
                    builder.setMessage(spMessage);
                    builder.setPositiveButton(getString(R.string.msg_close), null);
                    builder.show();
                } else {
                    BusUtils.showSnackbar(PreferencesSettingFragment.this.getActivity(),
                            getString(R.string.msg_bookmark_backup_false), false, 5);
                }
            }

            @Override
            protected void o(String... values) {
                super.o(values);
                String str = values[0];

                if (isAdded()) {
                    switch (str) {
                        // Builds a non-cancelable dialog from the horizontal progress layout, but
                        // as an indeterminate spinner: the layout's count and percent area
                        // (RLMain) is hidden because the copy reports no progress.
                        case "1":
                            AlertDialog.Builder builder = new AlertDialog.Builder(PreferencesSettingFragment.this.getActivity());
                            LayoutInflater inflater = PreferencesSettingFragment.this.getActivity().getLayoutInflater();
                            final View dialogLayout = inflater.inflate(R.layout.progressbar_style_horizontal, null);
                            titleText = dialogLayout.findViewById(R.id.tvTitle);
                            progressLayout = dialogLayout.findViewById(R.id.RLMain);
                            progressBar = dialogLayout.findViewById(R.id.progressbar);
                            percentText = dialogLayout.findViewById(R.id.tvPercent);
                            currentText = dialogLayout.findViewById(R.id.tvCurrent);
                            totalText = dialogLayout.findViewById(R.id.tvTotal);

                            titleText.setText(PreferencesSettingFragment.this.getActivity().getString(R.string.msg_bookmark_backuping));
                            progressBar.setIndeterminate(true);
                            progressLayout.setVisibility(View.GONE);
                            //Android 5.0 이상에서 ProgressBar 색상 변경하는 방법
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                                progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));
                            } else {
                                Drawable mDrawableProgress = progressBar.getProgressDrawable().mutate();
                                mDrawableProgress.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.RED, BlendModeCompat.SRC_IN));
                                progressBar.setProgressDrawable(mDrawableProgress);
                                progressBar.setIndeterminateDrawable(mDrawableProgress);
                            }

                            builder.setView(dialogLayout);
                            builder.setCancelable(false);

                            progressDialog = builder.create();
                            progressDialog.show();
                            break;
                        case "2":
                            // The null and isShowing checks let "2" arrive safely when no dialog
                            // was created or it is already gone, for example from k.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            break;
                    }
                }

            }
        }

        /**
         * Restores new_user.db from the document in restoreUri. It takes no parameters and always
         * starts InsertScheduleTask when it finishes, whether the copy worked or not.
         */
        private class RestoreDatabaseTask extends h.a.a.a_2<Void, String, Boolean> {
            Dialog progressDialog;
            RelativeLayout progressLayout;
            ProgressBar progressBar;
            TextView titleText;
            TextView percentText;
            TextView currentText;
            TextView totalText;

            public void copyFile(File dst) throws Exception {
                // The document is copied beside the database first and moved over it only once it
                // has been read whole, so a failed read leaves the user's data as it was.
                File tmp = new File(dst.getPath() + ".tmp");
                // restoreUri must already hold the URI picked in onActivityResult; the document is
                // read through the ContentResolver because a picker URI cannot be opened as a
                // plain file.
                try (InputStream in = getActivity().getContentResolver().openInputStream(restoreUri);
                     OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0){
                        out.write(buf, 0, len);
                    }
                }
                // The streams are closed by the try block before this point, so the temporary file
                // is complete when it is moved; a failed move throws, and f reports it as a failed
                // restore.
                if (!tmp.renameTo(dst)) {
                    throw new IOException("not moved: " + tmp);
                }
            }

            @Override
            protected void k() {
                super.k();

                r("2");
            }

            /**
             * Closes both database singletons; unlike the backup task this override does not call
             * super.
             */
            @Override
            protected void n() {
                //사용자 정보 DB 접속 해제
                InfoDatabase.getInstance(getActivity()).close();
                BusDatabase.getInstance(getActivity()).close();
            }

            @Override
            protected Boolean f(Void... params) {
                r("1");
                boolean bResult = true;
                // The selected document replaces the app's new_user.db. Nothing else is checked
                // about the chosen file before it is copied.
                File dst = getActivity().getDatabasePath("new_user.db");
                try {
                    copyFile(dst);
                } catch (Exception e) {
                    e.printStackTrace();
                    bResult = false;
                }
                r("2");
                return bResult;
            }

            /**
             * Reports the result, then always re-registers schedules, so alarms cancelled by
             * CancelScheduleTask come back from whichever database is now in place, the restored
             * one or the unchanged old one.
             */
            @Override
            protected void m(Boolean bResult) {
                super.m(bResult);

                if (bResult) {
                    // Success and failure pass different last arguments to showSnackbar, 1 and 5.
                    BusUtils.showSnackbar(PreferencesSettingFragment.this.getActivity(),
                            getString(R.string.msg_bookmark_restore_ok),
                            false, 1);
                } else {
                    BusUtils.showSnackbar(PreferencesSettingFragment.this.getActivity(),
                            getString(R.string.msg_bookmark_restore_false),
                            false, 5);
                }

                //재 예약 작업 하고
                InsertScheduleTask task = new InsertScheduleTask();
                task.executeOnExecutor(h.a.a.a_2.getThreadPoolExecutor());
            }

            @Override
            protected void o(String... values) {
                super.o(values);
                String str = values[0];

                if (isAdded()) {
                    switch (str) {
                        case "1":
                            AlertDialog.Builder builder = new AlertDialog.Builder(PreferencesSettingFragment.this.getActivity());
                            LayoutInflater inflater = PreferencesSettingFragment.this.getActivity().getLayoutInflater();
                            final View dialogLayout = inflater.inflate(R.layout.progressbar_style_horizontal, null);
                            titleText = dialogLayout.findViewById(R.id.tvTitle);
                            progressLayout = dialogLayout.findViewById(R.id.RLMain);
                            progressBar = dialogLayout.findViewById(R.id.progressbar);
                            percentText = dialogLayout.findViewById(R.id.tvPercent);
                            currentText = dialogLayout.findViewById(R.id.tvCurrent);
                            totalText = dialogLayout.findViewById(R.id.tvTotal);

                            titleText.setText(PreferencesSettingFragment.this.getActivity().getString(R.string.msg_bookmark_restoreing));
                            progressBar.setIndeterminate(true);
                            progressLayout.setVisibility(View.GONE);
                            //Android 5.0 이상에서 ProgressBar 색상 변경하는 방법
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                                progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));
                            } else {
                                Drawable mDrawableProgress = progressBar.getProgressDrawable().mutate();
                                mDrawableProgress.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.RED, BlendModeCompat.SRC_IN));
                                progressBar.setProgressDrawable(mDrawableProgress);
                                progressBar.setIndeterminateDrawable(mDrawableProgress);
                            }

                            builder.setView(dialogLayout);
                            builder.setCancelable(false);

                            progressDialog = builder.create();
                            progressDialog.show();
                            break;
                        case "2":
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            break;
                    }
                }
            }
        }

        /**
         * selectScheduleList 에 있는 list 순회하면서 신규 시스템 예약 작업 등록
         */
        private class InsertScheduleTask extends h.a.a.a_2<String, String, Integer> {
            /**
             * Dialog views filled in when o handles "1"; k and m both dismiss the dialog held
             * here.
             */
            Dialog progressDialog;
            RelativeLayout progressLayout;
            ProgressBar progressBar;
            TextView titleText;
            TextView percentText;
            TextView currentText;
            TextView totalText;


            /**
             * Dismisses the progress dialog directly instead of passing "2".
             */
            @Override
            protected void k() {
                super.k();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }


            @Override
            protected Integer f(String... value) {
                r("1");
                int iCount = 0;

                try {
                    // Reads the schedule list from BusDatabase through getInstance, which is the
                    // path this task uses after the restore task has closed that singleton's
                    // connection.
                    List<BaseVo> scheduleList = BusDatabase.getInstance(getActivity()).selectScheduleList();

                    for (BaseVo vo : scheduleList) {

                        //알람이 OFF 상태이면 시스템 스케줄러 등록 할 필요 없음.
                        if ("Y".equals(vo.getUseYn())) {
                            boolean bResult = ScheduleManager.ScheduleManagerInsert(getActivity(), vo);
                            DebugLog.i(TAG, "insertScheduleTask.java | doInBackground (line 1321) | " + vo.getId() + " : " + bResult);

                            if (!bResult) {
                                iCount++;
                            }
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // the schedules could not be read: reported as a failure, so the user is asked to reboot
                    iCount++;
                }

                r("2");
                DebugLog.i(TAG, "insertScheduleTask.java | doInBackground (line 1242) iCount | " + iCount);
                return iCount;
            }

            @Override
            protected void m(Integer iFailCount) {
                super.m(iFailCount);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (iFailCount > 0) {
                    rebootNeeded = true;
                }

                if (rebootNeeded) {
                    if (mToast == null) {
                        mToast = Toast.makeText(getActivity(), R.string.msg_reboot_ask, Toast.LENGTH_SHORT);
                    } else {
                        mToast.setText(R.string.msg_reboot_ask);
                    }
                    mToast.show();
                }
                //셋팅 재시작
                restartApp();
            }

            @Override
            protected void o(String... values) {
                super.o(values);
                String str = values[0];

                if (isAdded()) {
                    switch (str) {
                        case "1":
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            final View dialogLayout = inflater.inflate(R.layout.progressbar_style_horizontal, null);
                            titleText = dialogLayout.findViewById(R.id.tvTitle);
                            progressLayout = dialogLayout.findViewById(R.id.RLMain);
                            progressBar = dialogLayout.findViewById(R.id.progressbar);
                            percentText = dialogLayout.findViewById(R.id.tvPercent);
                            currentText = dialogLayout.findViewById(R.id.tvCurrent);
                            totalText = dialogLayout.findViewById(R.id.tvTotal);

                            titleText.setText(getActivity().getString(R.string.msg_bookmark_restoreing));
                            progressBar.setIndeterminate(true);
                            progressLayout.setVisibility(View.GONE);
                            //Android 5.0 이상에서 ProgressBar 색상 변경하는 방법
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                                progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));
                            } else {
                                Drawable mDrawableProgress = progressBar.getProgressDrawable().mutate();
                                mDrawableProgress.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.RED, BlendModeCompat.SRC_IN));
                                progressBar.setProgressDrawable(mDrawableProgress);
                                progressBar.setIndeterminateDrawable(mDrawableProgress);
                            }

                            builder.setView(dialogLayout);
                            builder.setCancelable(false);

                            progressDialog = builder.create();
                            progressDialog.show();
                            break;
                        case "2":
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            break;
                    }
                }
            }

        }

        /**
         * 예약작업 취소 task
         */
        private class CancelScheduleTask extends h.a.a.a_2<String, String, Integer> {
            /**
             * Dialog views for this task's own progress dialog, separate from the one
             * RestoreDatabaseTask builds next.
             */
            Dialog progressDialog;
            RelativeLayout progressLayout;
            ProgressBar progressBar;
            TextView titleText;
            TextView percentText;
            TextView currentText;
            TextView totalText;


            /**
             * Passes "2" so o dismisses the progress dialog if one is showing.
             */
            @Override
            protected void k() {
                super.k();

                r("2");
            }

            /**
             * Clears rebootNeeded at the start of each restore so a result from an earlier restore
             * does not carry over.
             */
            @Override
            protected void n() {
                super.n();

                rebootNeeded = false;
            }


            @Override
            protected Integer f(String... value) {
                r("1");

                int iCount = 0;

                List<BaseVo> scheduleList = BusDatabase.getInstance(getActivity()).selectScheduleList();

                for (BaseVo vo : scheduleList) {

                    boolean bResult = ScheduleManager.ScheduleManagerCancel(getActivity(), vo);

                    DebugLog.i(TAG, "cancelScheduleTask.java | doInBackground (line 1274) | " + vo.getId() + " : " + bResult);

                    if (!bResult) {
                        iCount++;
                    }
                }

                r("2");
                DebugLog.i(TAG, "cancelScheduleTask.java | doInBackground (line 1242) iCount | " + iCount);
                return iCount;
            }

            /**
             * Failures only set rebootNeeded; the restore is started regardless, so the database
             * is replaced even when some schedules could not be cancelled.
             */
            @Override
            protected void m(Integer iFailCount) {
                super.m(iFailCount);

                if (iFailCount > 0) {
                    rebootNeeded = true;
                }

                new RestoreDatabaseTask().executeOnExecutor(h.a.a.a_2.getThreadPoolExecutor());
            }

            @Override
            protected void o(String... values) {
                super.o(values);
                String str = values[0];

                if (isAdded()) {
                    switch (str) {
                        case "1":
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            final View dialogLayout = inflater.inflate(R.layout.progressbar_style_horizontal, null);
                            titleText = dialogLayout.findViewById(R.id.tvTitle);
                            progressLayout = dialogLayout.findViewById(R.id.RLMain);
                            progressBar = dialogLayout.findViewById(R.id.progressbar);
                            percentText = dialogLayout.findViewById(R.id.tvPercent);
                            currentText = dialogLayout.findViewById(R.id.tvCurrent);
                            totalText = dialogLayout.findViewById(R.id.tvTotal);

                            titleText.setText(getActivity().getString(R.string.msg_bookmark_restoreing));
                            progressBar.setIndeterminate(true);
                            progressLayout.setVisibility(View.GONE);
                            //Android 5.0 이상에서 ProgressBar 색상 변경하는 방법
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                                progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));
                            } else {
                                Drawable mDrawableProgress = progressBar.getProgressDrawable().mutate();
                                mDrawableProgress.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.RED, BlendModeCompat.SRC_IN));
                                progressBar.setProgressDrawable(mDrawableProgress);
                                progressBar.setIndeterminateDrawable(mDrawableProgress);
                            }

                            builder.setView(dialogLayout);
                            builder.setCancelable(false);

                            progressDialog = builder.create();
                            progressDialog.show();
                            break;
                        case "2":
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            break;
                    }
                }
            }

        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            //patch the package name under /DemoStudio
            try {
                String pkgname = getActivity().getPackageName();
                if (pkgname.lastIndexOf(".") != -1) {
                    appPathSuffix += "/" + pkgname.substring(pkgname.lastIndexOf(".") + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Load the preferences from an XML resource
            getPreferenceManager().setSharedPreferencesName("app_pref"); //표준 설정 xml 경로 수정
            // setSharedPreferencesName must come before this call so the XML preferences read and
            // write the "app_pref" file instead of the default preferences file.
            addPreferencesFromResource(R.xml.preferences_setting);

            //toast
            mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

            //db backup
            Preference buttonDbBackup = getPreferenceManager().findPreference("DB_BACKUP");

            // Each preference is looked up by key and wired only when the XML contains it, so a
            // missing key just leaves that row without a click handler.
            if (buttonDbBackup != null) {
                buttonDbBackup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        //bookmark backup
                        showBackupConfirm();
                        // Returning true marks the click as handled.
                        return true;
                    }
                });
            }

            //db restore
            Preference buttonDDbRestore = getPreferenceManager().findPreference("DB_RESTORE");

            if (buttonDDbRestore != null) {
                buttonDDbRestore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        //bookmark restore
                        showRestoreConfirm();
                        return true;
                    }
                });
            }

            //자세히
            Preference PFLocationAgree = getPreferenceManager().findPreference("LOCATION_AGREE");
            // Opens the location terms page; this shares the WebBrowser "TYPE" extra scheme with
            // the privacy policy entry and the consent dialog's detail button.
            if (PFLocationAgree != null) {
                PFLocationAgree.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = new Intent(getActivity(), WebBrowser.class);
                        intent.putExtra("TYPE", "LocationAgree");
                        startActivity(intent);
                        return true;
                    }
                });
            }
            //자세히
            //privacy_policy
            Preference Policy = getPreferenceManager().findPreference("PRIVACY_POLICY");
            // Opens the privacy policy page through the same WebBrowser activity, told apart only
            // by the "TYPE" extra.
            if (Policy != null) {
                Policy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = new Intent(getActivity(), WebBrowser.class);
                        intent.putExtra("TYPE", "PrivacyPolicy");
                        startActivity(intent);
                        return true;
                    }
                });
            }

            //history delete
            Preference deleteHistory = getPreferenceManager().findPreference("HISTORY_DELETE");
            // Asks for confirmation before clearing route and station search history.
            if (deleteHistory != null) {
                deleteHistory.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.msg_search_init));
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Both deletes run before the results are combined, so the station
                                // history is cleared even when the route delete fails; success is
                                // reported only when both return true.
                                boolean successBus = BusDatabase.getInstance(getActivity()).deleteRouteHistoryAll();
                                boolean successSubway = BusDatabase.getInstance(getActivity()).deleteStationHistoryAll();
                                if (successBus && successSubway) {
                                    BusUtils.showSnackbar(getActivity(), getString(R.string.msg_search_init_success), false, 3);
                                } else {
                                    BusUtils.showSnackbar(getActivity(), getString(R.string.msg_search_init_error), false, 3);
                                }
                            }
                        });
                        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.create().show();

                        return true;
                    }
                });
            }
        }

        @Override
        public void onPause() {
            // Unregistering here and registering in onResume means preference changes are handled
            // only while the fragment is resumed, and the fragment is not left registered after it
            // pauses.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered after super.onResume, so changes made while paused are not replayed to
            // onSharedPreferenceChanged.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            DebugLog.i(TAG, "오후 3:10_238_onSharedPreferenceChanged=");
            // Each branch acts only when a switch is turned on, except the theme branch, which
            // runs on every change; turning a switch off does nothing here.
            if (key.equals("B_LOCATION_USE")) {
                final Preference preference = findPreference(key);
                if (((SwitchPreference) preference).isChecked()) {
                    //true 일 때만
                    isLocationFindAgree(preference);
                }
            } else if (key.equals("B_SOUND_EFFECT")) {
                // Plays the user's default notification sound as a preview; a null ringtone is
                // skipped and any exception from the lookup or playback is logged and ignored.
                if (((SwitchPreference) findPreference(key)).isChecked()) {
                    try {
                        //알림
                        Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(getActivity(), defaultRingtoneUri);
                        if (r != null) {
                            r.play();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (key.equals("B_SOUND_TTS_SPEAKER")) {
                if (((SwitchPreference) findPreference(key)).isChecked()) {
                    // Same toast reuse as elsewhere: the shared mToast gets the speaker message if
                    // it already exists.
                    if (mToast == null) {
                        mToast = Toast.makeText(getActivity(), getString(R.string.msg_Voice_guidance_when_connecting_speaker), Toast.LENGTH_SHORT);
                    } else {
                        mToast.setText(getString(R.string.msg_Voice_guidance_when_connecting_speaker));
                    }
                    mToast.show();
                }
            } else if (key.equals("B_SOUND_TTS")) {
                if (((SwitchPreference) findPreference(key)).isChecked()) {
                    // Earphone variant of the voice guidance message, shown through the same
                    // shared toast.
                    if (mToast == null) {
                        mToast = Toast.makeText(getActivity(), getString(R.string.msg_Voice_guidance_when_connecting_earphones), Toast.LENGTH_SHORT);
                    } else {
                        mToast.setText(getString(R.string.msg_Voice_guidance_when_connecting_earphones));
                    }
                    mToast.show();
                }
            } else if (key.equals("B_VIBRATION")) {
                // Delegates to vibrateIfEnabled, which checks the switch itself.
                vibrateIfEnabled(findPreference(key));
            } else if (key.equals("S_APP_THEME")) {
                final Preference preference = findPreference(key);
                // Get the index of the selected item & select the preview theme
                ListPreference listPreference = (ListPreference) preference;

                // "white" is the default when no theme is stored; findIndexOfValue returns -1 for
                // a value not among the list's entry values.
                int indexValue = listPreference.findIndexOfValue(sharedPreferences.getString(key, "white"));
                DebugLog.i(TAG, "오전 11:23_191=" + indexValue);

                // Use the index to retrieve the summary from the list and set it
                preference.setSummary(indexValue >= 0
                        ? listPreference.getEntries()[indexValue] : null);
            }
        }
    }

    //====================================
    // override methods
    //====================================
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale chosen by BusUtils before the activity's
        // resources are used.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, BusUtils.setAppLocaleOreo(newBase)));
    }

    void moveToMain() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes activities
        // above it; passing 0 for both animations turns the transition off.
        DebugLog.i(TAG, "오전 9:19_80_callMainActivity=");
        Intent intent = new Intent(PreferencesSetting.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        PreferencesSetting.this.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity and MainActivity is then started with the
        // CLEAR_TOP flag.
        super.onBackPressed();
        moveToMain();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; it takes the same path to MainActivity as the
        // system back key.
        switch (v.getId()) {
            case R.id.btnBefore:
                moveToMain();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever theme it sets is in place
        // when the layout is inflated.
        BusUtils.onActivityCreateSetTheme(PreferencesSetting.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences_setting);

        // The fragment is added into fragment_container each time onCreate runs.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new PreferencesSettingFragment(), null)
                .commit();

        // assign the title bar button's on-click listeners
        backButton = findViewById(R.id.btnBefore);
        // This activity is the click listener for both title bar buttons through onClick.
        backButton.setOnClickListener(this);
        shortcutButton = findViewById(R.id.btnShortCut);
        shortcutButton.setOnClickListener(this);

        titleLayout = findViewById(R.id.RLTitle);
        titleText = findViewById(R.id.actvTitle);
        //theme color
        if (!"white".equals(new AppPreferences(this).getString("S_APP_THEME", "white"))) {
            titleLayout.setBackgroundColor(BusUtils.getThemeColor(this, R.attr.colorPrimary));
            titleText.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }
}
