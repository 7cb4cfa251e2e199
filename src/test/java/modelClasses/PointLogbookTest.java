/*
 * Checks how PointLogbook maps a y position on the logbook grid to a duty-status row of height
 * LINE, with OFF, SB, D and ON from the top, and how it copies, formats times and compares with
 * EventBL's events. pointAt builds a point at x 100 and runs setEventInformation, which is
 * expected to fill name, code, type and row centre from y.
 */
package modelClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import bussinessLogic.EventBL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.Core;
import utilsGraph.TimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class PointLogbookTest {
    /**
     * Row height for every call; row n spans n*40 to (n+1)*40 and its centre is 20 + n*40.
     */
    private static final float LINE = 40f;
    private final Context context = RuntimeEnvironment.getApplication();

    private PointLogbook pointAt(float y) {
        // 8 comes back from getHosCoDriverId in the clone test.
        PointLogbook point = new PointLogbook(context, 7, 8);
        point.setCoordinates(new Coordinates(100f, y));
        point.setEventInformation(0f, 1000f, LINE, 0f);
        return point;
    }

    @Test
    public void setEventInformationTakesTheRowOfThePoint() {
        String[] names = {"OFF", "SB", "D", "ON"};
        // 119 sits near the bottom of row 2, and 160 on the bottom edge of the last row, which
        // still counts as ON.
        float[] ys = {0f, 40f, 119f, 160f};
        for (int row = 0; row < 4; row++) {
            PointLogbook point = pointAt(ys[row]);
            assertEquals(names[row], point.getEventName());
            assertEquals(row + 1, point.getEventCode());
            // Event type 1 matches the code of Core.EventType.DUTY_STATUS.
            assertEquals(1, point.getEventType());
            assertEquals(20f + row * LINE, point.getMiddleY(), 0f);
        }
        PointLogbook outside = new PointLogbook(context, 7, 8);
        outside.setEventCode(3);
        outside.setEventName("D");
        outside.setMiddleY(5f);
        // y 161 lies below the grid, so the name, code and middle y set beforehand must stay
        // unchanged.
        outside.setCoordinates(new Coordinates(0f, 161f));
        outside.setEventInformation(0f, 1000f, LINE, 0f);
        assertEquals("D", outside.getEventName());
        assertEquals(3, outside.getEventCode());
        assertEquals(5f, outside.getMiddleY(), 0f);
    }

    @Test
    public void getNewMiddleYPlacesRowCentresAndFallsBackToFirstRow() {
        PointLogbook point = new PointLogbook(context, 7, 8);
        // Worked: 40 is the top of row 1, centre 60; 160 still belongs to row 3, centre 140; 160.1
        // and -1 fall outside and fall back to the first row's 20.
        assertEquals(20f, point.getNewMiddleY(LINE, 39.9f), 0f);
        assertEquals(60f, point.getNewMiddleY(LINE, 40f), 0f);
        assertEquals(100f, point.getNewMiddleY(LINE, 80f), 0f);
        assertEquals(140f, point.getNewMiddleY(LINE, 160f), 0f);
        assertEquals(20f, point.getNewMiddleY(LINE, 160.1f), 0f);
        assertEquals(20f, point.getNewMiddleY(LINE, -1f), 0f);
    }

    @Test
    public void getNewMiddleYFromEventCodeGivesZeroForUnknownCode() {
        PointLogbook point = new PointLogbook(context, 7, 8);
        assertEquals(140f, point.getNewMiddleYFromEventCode(LINE, 4), 0f);
        // An unknown code gives 0, not the first row's 20 that an outside y gives.
        assertEquals(0f, point.getNewMiddleYFromEventCode(LINE, 5), 0f);
    }

    @Test
    public void getNewMiddleYFromEventStatusLooksUpTheEvent() {
        PointLogbook point = new PointLogbook(context, 7, 8);
        assertEquals(60f, point.getNewMiddleYFromEventStatus(LINE, "SB"), 0f);
        // EventBL returns null for DRIVING, which must also give 0.
        assertEquals(0f, point.getNewMiddleYFromEventStatus(LINE, "DRIVING"), 0f);
    }

    @Test
    public void cloneSharesIdButMovesOnItsOwnAndKeepsDefaultOriginAndStatus() {
        PointLogbook point = pointAt(90f);
        point.setEventOrigin(3);
        point.setEventStatus(2);
        point.setTimestamp(3600L);
        point.setRemark("fuel");
        // Origin 3 and status 2 are not carried over: the clone is expected to hold
        // EDITED_ENTERED_BY_DRIVER and ACTIVE instead, while id, name, timestamp, remark and
        // co-driver id 8 are copied.
        PointLogbook copy = point.clone(context);
        assertNotSame(point, copy);
        assertEquals(point.getIdPoint(), copy.getIdPoint());
        assertEquals("D", copy.getEventName());
        assertEquals(3600L, copy.getTimestamp());
        assertEquals("fuel", copy.getRemark());
        assertEquals(8, copy.getHosCoDriverId());
        assertEquals(Core.EventOrigin.EDITED_ENTERED_BY_DRIVER.ordinal(), copy.getEventOrigin());
        assertEquals(Core.EventStatus.ACTIVE.ordinal(), copy.getEventStatus());
        // The original must stay at (100, 90), so the Coordinates object itself must be copied,
        // not shared.
        copy.getCoordinates().set(5f, 5f);
        assertEquals(100f, point.getCoordinates().x, 0f);
        assertEquals(90f, point.getCoordinates().y, 0f);
    }

    @Test
    public void getTimeDiffFormatsHoursSinceStart() {
        PointLogbook point = new PointLogbook(context, 7, 8);
        // Worked: 15400 - 10000 = 5400 is expected as 1.5 hours, which TimeFormatter rounds to 90
        // minutes, "01:30"; a start after the timestamp gives an empty string.
        point.setTimestamp(10000L + 5400L);
        assertEquals("01:30", point.getTimeDiff(new TimeFormatter(), 10000L));
        assertEquals("", point.getTimeDiff(new TimeFormatter(), 20000L));
    }

    @Test
    public void isEqualComparesTheEventFields() {
        // y 50 lies in row 1, SB, so the SB event from EventBL matches and the ON event does not.
        PointLogbook point = pointAt(50f);
        assertTrue(point.isEqual(EventBL.GetTypeCodeToEventStatus("SB")));
        assertFalse(point.isEqual(EventBL.GetTypeCodeToEventStatus("ON")));
    }
}
