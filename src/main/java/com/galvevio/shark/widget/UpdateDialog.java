/*
 * Offers an app update described by a Version passed in the fragment arguments, then downloads,
 * verifies and hands the package to the system installer. setState is a state machine over
 * PENDING, DOWNLOADING, PAUSE and FINISH that relabels the two buttons and replaces their
 * listeners. The version's force flag decides whether the left button skips the update, recording
 * its code in VersionStorage, or restarts the download. startDownload runs a FileDownloader task
 * to a fixed file in the external cache; its callbacks drive the progress bar, FINISH and
 * installApk. onDestroy pauses any running task.
 */
package com.galvevio.shark.widget;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.velrenor.xksdk.log.helper.LogHelper;
import com.velrenor.xksdk.util.StringUtils;
import com.velrenor.xksdk.util.ToastUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.Version;
import com.galvevio.shark.user.VersionStorage;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateDialog extends DialogFragment {

    private static final String TAG = "VersionDialog";

    private TextView titleText;
    private TextView contentText;
    private TextView progressText;
    private ContentLoadingProgressBar progressBar;
    private Button leftButton;
    private Button rightButton;

    /**
     * apk下载任务的ID
     */
    private Integer taskId = null;
    /**
     * 下载的apk路径
     */
    private String apkPath = "";

    /**
     * 新版本
     */
    private Version version;

    /**
     * 版本存储
     */
    private VersionStorage versionStorage;

    /**
     * 下载状态
     */
    private DownloadState state;

    /**
     * PENDING offers to start, DOWNLOADING to pause and PAUSE to resume. FINISH follows a
     * completed download. A download error or a failed package check returns to PENDING.
     */
    enum DownloadState {
        /**
         * 待下载状态
         */
        PENDING,
        /**
         * 下载中状态
         */
        DOWNLOADING,
        /**
         * 暂停下载状态
         */
        PAUSE,
        /**
         * 下载完成状态
         */
        FINISH,
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so the version
     * is passed through arguments instead.
     */
    public UpdateDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, before any views exist, so version and apkPath are ready when
        // showVersion runs from onActivityCreated.
        initArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_version, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        // initViews must come first, because showVersion calls setState, which writes to the
        // buttons initViews looks up.
        showVersion();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.Dialog_Trans);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pauses the task, if any, so the download does not keep running after the fragment is
        // destroyed.
        pauseDownload();
    }

    /**
     * 初始化参数
     */
    private void initArguments() {
        versionStorage = new VersionStorage(getContext());

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read under the key "Version". A missing bundle or key leaves version null.
            version = (Version) arguments.getSerializable("Version");
        }

        apkPath = getContext().getExternalCacheDir().getAbsolutePath() + File.separator + "Download" + File.separator + "app.apk";

    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Neither the back key nor an outside tap closes the dialog. In this class it is closed
        // only by the dismiss calls in the left-button handlers.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        titleText = (TextView) getView().findViewById(R.id.titleText);
        contentText = (TextView) getView().findViewById(R.id.contentText);
        progressText = (TextView) getView().findViewById(R.id.progressText);
        leftButton = (Button) getView().findViewById(R.id.leftBtn);
        rightButton = (Button) getView().findViewById(R.id.rightBtn);
        progressBar = (ContentLoadingProgressBar) getView().findViewById(R.id.progressBar);
    }

    /**
     * 安装apk
     *
     * @param file apk文件
     */
    private void installApk(File file) {
        // A file that fails the check is deleted, and the dialog returns to PENDING with an empty
        // bar, so the user has to download again.
        if (!isSignedAsCurrentApp(file)) {
            LogHelper.log(TAG, "安装包校验失败", null);
            ToastUtils.show(getContext(), "安装包校验失败, 请重新下载");
            deleteApk();
            progressBar.setIndeterminate(false);
            progressBar.setProgress(0);
            setState(DownloadState.PENDING);
            return;
        }
        // Hands the file to an activity that views Android package archives, that is, the package
        // installer.
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        getContext().startActivity(intent);
    }

    /**
     * 判断apk与当前应用的包名及签名是否一致
     */
    private boolean isSignedAsCurrentApp(File file) {
        PackageManager pm = getContext().getPackageManager();
        // Reads the package name and signing certificates straight from the archive; null means
        // the file could not be parsed as a package.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // An unparseable archive, one without signatures or one with another package name fails
        // before the installed app is queried.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getContext().getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getContext().getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Compares the certificates as sets, so order and duplicates in either array don't
            // matter. The archive must carry exactly the certificates of the installed app.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // Treated as a failed check.
            return false;
        }
    }

    /**
     * 显示最新版本的信息
     */
    private void showVersion() {
        // Without a version nothing is shown and setState is never called, so this class attaches
        // no button listeners.
        if (version != null) {
            titleText.setText("版本更新(" + version.getName() + ")");
            contentText.setText(version.getLog());

            setState(DownloadState.PENDING);
        }
    }

    /**
     * 切换下载状态并更新按钮
     */
    private void setState(DownloadState state) {
        // Every branch rewires the right button. The left button is rewired only for force 0 or 1,
        // so any other force value keeps its earlier text and listener. version must be non-null;
        // every caller runs only after showVersion or startDownload found it set.
        this.state = state;

        if (this.state == DownloadState.PENDING) {
            rightButton.setText("马上更新");
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state is set before the download starts, so the right button already
                    // offers pause while the task connects.
                    setState(DownloadState.DOWNLOADING);
                    startDownload();
                }
            });

            // Force 0 lets the user skip: the version code is stored as ignored and the dialog
            // closes. Force 1 hides the skip button.
            if (version.getForce() == 0) {
                leftButton.setText("暂不更新");
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        versionStorage.ignoreVersion(version.getCode());
                        dismiss();
                    }
                });
                leftButton.setVisibility(View.VISIBLE);
            } else if (version.getForce() == 1) {
                leftButton.setVisibility(View.GONE);
            }
        } else if (this.state == DownloadState.DOWNLOADING) {
            rightButton.setText("暂停下载");
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setState(DownloadState.PAUSE);
                    pauseDownload();
                }
            });

            leftButton.setVisibility(View.VISIBLE);

            // From DOWNLOADING on, the left button either abandons the update, deleting the file
            // and ignoring this version, or for force 1 discards the file and downloads from
            // scratch.
            if (version.getForce() == 0) {
                leftButton.setText("取消下载");
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pauseDownload();
                        deleteApk();
                        versionStorage.ignoreVersion(version.getCode());
                        dismiss();
                    }
                });
            } else if (version.getForce() == 1) {
                leftButton.setText("重新下载");
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The task is paused before its target file is deleted.
                        pauseDownload();
                        deleteApk();
                        setState(DownloadState.DOWNLOADING);
                        startDownload();
                    }
                });
            }
        } else if (this.state == DownloadState.PAUSE) {
            // Resuming reuses startDownload, which builds a new task for the same URL and path.
            rightButton.setText("继续下载");
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setState(DownloadState.DOWNLOADING);
                    startDownload();
                }
            });

            leftButton.setVisibility(View.VISIBLE);

            if (version.getForce() == 0) {
                leftButton.setText("取消下载");
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pauseDownload();
                        deleteApk();
                        versionStorage.ignoreVersion(version.getCode());
                        dismiss();
                    }
                });
            } else if (version.getForce() == 1) {
                leftButton.setText("重新下载");
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pauseDownload();
                        deleteApk();
                        setState(DownloadState.DOWNLOADING);
                        startDownload();
                    }
                });
            }
        } else if (this.state == DownloadState.FINISH) {
            rightButton.setText("安装");
            // In FINISH the right button goes through DOWNLOADING and startDownload again.
            // installApk is reached only from the completed callback.
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setState(DownloadState.DOWNLOADING);
                    startDownload();
                }
            });

            leftButton.setVisibility(View.VISIBLE);

            if (version.getForce() == 0) {
                leftButton.setText("取消安装");
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pauseDownload();
                        deleteApk();
                        versionStorage.ignoreVersion(version.getCode());
                        dismiss();
                    }
                });
            } else if (version.getForce() == 1) {
                leftButton.setText("重新下载");
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pauseDownload();
                        deleteApk();
                        setState(DownloadState.DOWNLOADING);
                        startDownload();
                    }
                });
            }
        }

    }

    /**
     * 暂停下载任务
     */
    private void pauseDownload() {
        if (taskId != null) {
            FileDownloader.getImpl().pause(taskId);
        }
    }

    /**
     * 删除apk文件
     */
    private void deleteApk() {
        File file = new File(apkPath);
        // Only an existing regular file is removed; a missing path is ignored.
        if (file != null && file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * 开始下载
     */
    protected void startDownload() {
        // Needs a version with a non-empty URL. Otherwise the method only logs and toasts, no task
        // is created, and taskId keeps its earlier value.
        if (version != null && !StringUtils.isEmpty(version.getUrl())) {
            taskId = FileDownloader.getImpl()
                    .create(version.getUrl())
                    .setPath(apkPath, false)
                    .setCallbackProgressTimes(300)
                    .setMinIntervalUpdateSpeed(400)
                    .setListener(new FileDownloadSampleListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            super.pending(task, soFarBytes, totalBytes);

                            // The bar spins while the task waits to connect; connected, paused and
                            // warn switch it back to determinate.
                            progressBar.setIndeterminate(true);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            super.progress(task, soFarBytes, totalBytes);

                            // A total of -1 means the size is unknown, so the bar spins and the
                            // text stays at 0%.
                            if (totalBytes == -1) {
                                progressBar.setIndeterminate(true);
                                progressText.setText("0%");
                            } else {
                                progressBar.setMax(totalBytes);
                                progressBar.setProgress(soFarBytes);

                                // Multiplying by 1f before dividing avoids integer division: 512
                                // of 2048 bytes gives 0.25, shown as "25%". The cast truncates, so
                                // 2047 of 2048 shows "99%" until completed sets "100%".
                                float p = (1f * soFarBytes) / totalBytes;
                                progressText.setText((int) (p * 100) + "%");
                            }
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            super.error(task, e);

                            LogHelper.log(TAG, "下载失败", e);
                            ToastUtils.show(getContext(), "下载失败, 请重新下载");

                            // On failure the partial file is removed and the dialog returns to
                            // PENDING, so the user can start over.
                            pauseDownload();
                            deleteApk();
                            progressBar.setIndeterminate(false);
                            progressBar.setProgress(0);

                            setState(DownloadState.PENDING);
                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                            super.connected(task, etag, isContinue, soFarBytes, totalBytes);

                            progressBar.setIndeterminate(false);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            super.paused(task, soFarBytes, totalBytes);

                            progressBar.setIndeterminate(false);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            super.completed(task);
                            progressBar.setIndeterminate(false);
                            // Uses the task's final byte counts so the bar ends full, whatever the
                            // last progress callback showed.
                            progressBar.setMax(task.getSmallFileTotalBytes());
                            progressBar.setProgress(task.getSmallFileSoFarBytes());
                            progressText.setText("100%");

                            // FINISH is set before installApk, which moves the state back to
                            // PENDING if verification fails. Reversing the order would overwrite
                            // that reset.
                            setState(DownloadState.FINISH);
                            LogHelper.log(TAG, "apk下载地址: " + task.getTargetFilePath());

                            ToastUtils.show(getContext(), "即将弹出安装选项，请点击确定安装更新!");
                            installApk(new File(task.getTargetFilePath()));
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            super.warn(task);

                            progressBar.setIndeterminate(false);
                        }
                    }).start();
        } else {
            LogHelper.log(TAG, "未找到apk的下载地址");
            ToastUtils.show(getContext(), "未找到apk的下载地址");
        }
    }
}
