/*
 * A background job in two phases for one issue. It first streams issues/<name>.zip from the
 * platform into a cache file, then extracts every entry into the issue's folder. Each phase resets
 * the issue's progress and reports its start, each change in percent and its finish through the
 * listener on the main thread. When a phase fails, its partial output is removed, the listener
 * gets the matching error and a DownloadIssueErrorEvent is posted. The cached archive is deleted
 * once unzipping ends, whatever the outcome.
 */
package com.zenvalin.magazine.utils.jobs;

import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.events.DownloadIssueErrorEvent;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads an issue's archive from the platform into the cache folder, then unzips it into the
 * issue's folder, telling the issue's listener how far each step is.
 */
public class DownloadIssueJob extends IssueJob {

    public DownloadIssueJob(Issue issue) {
        super(issue);
    }

    /**
     * Progress is done over total as a percent, posted only when the percent changes, so a phase
     * sends at most about a hundred callbacks rather than one per buffer. With total 250000 and
     * done 100000 the value is 40. An unknown length (-1 from the connection) keeps it at 0.
     */
    private void progress(boolean unzipping, long done, long total) {
        int progress = total > 0 ? (int) (100 * done / total) : 0;
        if (progress != mIssue.getProgress()) {
            mIssue.setProgress(progress);
            // Each change gets a fresh bundle, because the listener call runs later on the main
            // thread and must see this value, not a later one.
            android.os.Bundle values = new android.os.Bundle();
            values.putInt("progress", progress);
            notifyListener(listener -> {
                if (unzipping) listener.onIssueUnzipProgressing(mIssue, values);
                else listener.onIssueDownloadProgressing(mIssue, values);
            });
        }
    }

    /**
     * The unzipping flag picks the listener method, and the bus event is posted in both phases.
     */
    private void fail(boolean unzipping, IOException error) {
        notifyListener(listener -> {
            if (unzipping) listener.onIssueUnzipError(mIssue, error);
            else listener.onIssueDownloadError(mIssue, error);
        });
        EventBus.getDefault().post(new DownloadIssueErrorEvent(mIssue, error));
    }

    @Override
    public void onRun() {
        // The archive is named after the issue inside the cache folder. Files.newOutputStream
        // truncates any file left there by an earlier run.
        File archive = new File(AppConfiguration.getCacheDirectory(), mIssue.getName() + ".zip");
        mIssue.setProgress(0);
        notifyListener(listener -> listener.onIssueDownloadStarted(mIssue, new android.os.Bundle()));
        try {
            HttpURLConnection connection = NetworkManager.getInstance().connect("GET", "issues/" + mIssue.getName() + ".zip", null, null);
            long total = connection.getContentLengthLong();
            try (InputStream is = connection.getInputStream(); OutputStream os = Files.newOutputStream(archive.toPath())) {
                byte[] buffer = new byte[8192];
                long done = 0;
                // Inside the loop body, done still lags by one buffer, so the report uses done +
                // read and the update clause then catches done up.
                for (int read; (read = is.read(buffer)) != -1; done += read) {
                    os.write(buffer, 0, read);
                    progress(false, done + read, total);
                }
            }
        } catch (IOException e) {
            // A failed or cut-off download leaves no partial archive behind.
            archive.delete();
            fail(false, e);
            return;
        }
        notifyListener(listener -> listener.onIssueDownloadFinished(mIssue, new android.os.Bundle()));

        mIssue.setProgress(0);
        notifyListener(listener -> listener.onIssueUnzipStarted(mIssue, new android.os.Bundle()));
        // From here on, progress counts entries, not bytes: entry 3 of 12 reports 25.
        try (ZipFile zip = new ZipFile(archive)) {
            int done = 0;
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                // Each entry name is taken as a path under the issue folder.
                File file = new File(mIssue.getFolder(), entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are made for files because a zip need not list its directory
                    // entries before their files.
                    file.getParentFile().mkdirs();
                    try (InputStream is = zip.getInputStream(entry)) {
                        // Files.copy throws if the target already exists, and that aborts the
                        // whole unzip through the catch below.
                        Files.copy(is, file.toPath());
                    }
                }
                progress(true, ++done, zip.size());
            }
        } catch (IOException e) {
            // A half-unzipped folder would read as downloaded.
            AppConfiguration.deleteDirectory(mIssue.getFolder().getPath());
            fail(true, e);
            return;
        } finally {
            // Runs on success and on failure alike, so the archive is removed in both cases.
            archive.delete();
        }
        notifyListener(listener -> listener.onIssueUnzipFinished(mIssue, new android.os.Bundle()));
    }
}
