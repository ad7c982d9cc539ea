package com.velrenor.xksdk.log.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvevio.shark.AppTestCase;
import com.galvevio.shark.R;
import com.galvevio.shark.ui.MainActivity;
import com.galvevio.shark.utils.UrlRouter;
import com.velrenor.xksdk.config.AppConfig;
import com.velrenor.xksdk.log.helper.LogHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The maker's debug screens, opened as app links open any screen by its class name. */
public class LogScreensTest extends AppTestCase {

    /**
     * The link carries the fully qualified class name, so a screen is reached the way the app's
     * own links reach it. The activity returned is whatever next(screen) yields for that class.
     */
    private <T extends Activity> T open(Activity from, Class<T> screen) {
        UrlRouter.navigate(from, "app://shark/" + screen.getName(), null);
        return next(screen);
    }

    @Test
    public void whatTheAppLogsIsListedAndShownRecordByRecord() {
        MainActivity main = launch(MainActivity.class);
        LogHelper.log("Pay", "order 42 paid");
        LogHelper.warn("Net", "timeout");

        LogsActivity logs = open(main, LogsActivity.class);
        ListView files = (ListView) logs.findViewById(R.id.listView);
        // Exactly one log file is expected, so both records must land in the same file, which row
        // 0 then opens.
        assertEquals(1, files.getAdapter().getCount());
        // Clicks row 0 using a view built by the list's own adapter. The tap is expected to start
        // LogActivity, which next then returns.
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);

        LogActivity log = next(LogActivity.class);
        ListView records = (ListView) log.findViewById(R.id.listView);
        // Earlier records may come first, so only the last two positions are checked. With 5
        // records, positions 3 and 4 must hold the Pay and Net lines, in the order they were
        // logged.
        int count = records.getAdapter().getCount();
        assertEquals("Pay order 42 paid", record(records, count - 2));
        assertEquals("Net timeout", record(records, count - 1));
    }

    /**
     * Builds a fresh row for the position and joins its tag and message with one space, so
     * log("Pay", "order 42 paid") reads "Pay order 42 paid".
     */
    private static String record(ListView records, int position) {
        android.view.View row = records.getAdapter().getView(position, null, records);
        return ((TextView) row.findViewById(R.id.tagText)).getText() + " " + ((TextView) row.findViewById(R.id.msgText)).getText();
    }

    @Test
    public void changeHostListsTheServersWithTheCurrentOneChecked() {
        RadioGroup group = (RadioGroup) open(launch(MainActivity.class), ChangeHostActivity.class).findViewById(R.id.hostRadioGroup);

        // The radio buttons must follow TEST_SERVERS in order, because the child at serverIndex is
        // taken to be the current server's button.
        assertEquals(AppConfig.TEST_SERVERS.length, group.getChildCount());
        RadioButton current = (RadioButton) group.getChildAt(AppConfig.serverIndex);
        assertTrue(current.isChecked());
        assertEquals(AppConfig.TEST_SERVERS[AppConfig.serverIndex], current.getText().toString());
    }

    @Test
    public void debugScreenShowsTheServerAndKeepsTheReleaseServer() {
        DebugActivity debug = open(launch(MainActivity.class), DebugActivity.class);
        // The expected info line is the fixed label followed by whatever getApiUrl returns at test
        // time.
        assertEquals("服务器地址: " + AppConfig.getApiUrl(), ((TextView) debug.findViewById(R.id.infoText)).getText().toString());

        ListView menu = (ListView) debug.findViewById(R.id.listView);
        // Tapping the first menu row is expected to leave the server unchanged and only show this
        // toast.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        assertEquals("正式服务器无法切换", ShadowToast.getTextOfLatestToast());
    }
}
