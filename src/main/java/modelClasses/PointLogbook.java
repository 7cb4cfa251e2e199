/*
 * Models one point on a four-row duty-status graph together with the log event it stands for:
 * coordinates, event name, type and code, origin, status, timestamp, remark, location and driver
 * ids. Rows are lineHeight tall and run top to bottom as codes 1 to 4, named OFF, SB, D and ON.
 * middleY is the vertical centre of a point's row. setEventInformation derives the event from
 * point.y, and the getNewMiddleY methods compute a row centre from a y value, an event code or a
 * status code. The remaining members copy a point, format elapsed time and compare it field by
 * field with an Event.
 */
package modelClasses;

import android.content.Context;

import bussinessLogic.EventBL;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.UUID;

import utils.Core;
import utils.Utils;

import utilsGraph.TimeFormatter;

public class PointLogbook implements Serializable {
    //region Members

    private Coordinates point = new Coordinates(0f,0f);
    /**
     * The defaults describe an OFF duty-status point with code 1, entered or edited by the driver
     * and active.
     */
    private String eventName = "OFF";
    private int eventType = Core.EventType.DUTY_STATUS.getCode();
    private int eventCode = 1;
    private int eventOrigin = Core.EventOrigin.EDITED_ENTERED_BY_DRIVER.ordinal();
    private int eventStatus = Core.EventStatus.ACTIVE.ordinal();
    private int motionAction = 0;
    private float middleY = 0;
    /**
     * Every new instance gets a fresh random id, but clone overwrites it, so a copy shares its
     * source's id.
     */
    private String idPoint = UUID.randomUUID().toString();
    private long timestamp = 0;
    /**
     * -1 until a header id is set.
     */
    private int hosHeaderId = -1;
    private boolean isMiddlePoint = false;
    private String remark = "";
    private String location = "";
    private double durationTime = 0d;
    private int hosDriverId;
    private int hosCoDriverId;
    //endregion


    public PointLogbook(Context _context, int hosDriverId, int hosCoDriverId){
        this.hosDriverId = hosDriverId;
        this.hosCoDriverId = hosCoDriverId;
    }

    /**
     * Copies every field except eventOrigin and eventStatus, which keep the new instance's
     * defaults. Coordinates go into a new object, so moving the copy leaves the original in place.
     * Returns null if any step throws.
     */
    public PointLogbook clone(Context _context){
        try {
            PointLogbook pointLogbook = new PointLogbook(_context, this.getHosDriverId(), this.getHosCoDriverId());
            Coordinates coord = new Coordinates();
            coord.set(this.getCoordinates().x, this.getCoordinates().y);
            pointLogbook.setCoordinates(coord);
            pointLogbook.setIdPoint(this.getIdPoint());
            pointLogbook.setEventName(this.getEventName());
            pointLogbook.setEventType(this.getEventType());
            pointLogbook.setEventCode(this.getEventCode());
            pointLogbook.setMotionAction(this.getMotionAction());
            pointLogbook.setMiddleY(this.getMiddleY());
            pointLogbook.setTimestamp(this.getTimestamp());
            pointLogbook.setHosHeaderId(this.getHosHeaderId());
            pointLogbook.setIsMiddlePoint(this.isMiddlePoint);
            pointLogbook.setRemark(this.getRemark());
            pointLogbook.setLocation(this.getLocation());
            pointLogbook.setDurationTime(this.getDurationTime());
            pointLogbook.setHosDriverId(this.getHosDriverId());
            pointLogbook.setHosCoDriverId(this.getHosCoDriverId());
            return  pointLogbook;
        }catch(Exception e){
            return null;
        }
    }

    //region get-set data
    public Coordinates getCoordinates() {
        return this.point;
    }

    public double getDurationTime() {
        return durationTime;
    }

    public int getEventCode() {
        return this.eventCode;
    }

    public String getEventName() {
        return this.eventName;
    }

    public int getEventOrigin() {
        return eventOrigin;
    }

    public int getEventStatus() {
        return eventStatus;
    }

    public int getEventType() {
        return this.eventType;
    }

    public int getHosCoDriverId() {
        return hosCoDriverId;
    }

    public int getHosDriverId() {
        return hosDriverId;
    }

    public int getHosHeaderId() {
        return hosHeaderId;
    }

    public String getIdPoint() {
        return this.idPoint;
    }

    public String getLocation() {
        return location;
    }

    public float getMiddleY() {
        return this.middleY;
    }

    public int getMotionAction() {
        return this.motionAction;
    }

    /**
     * Picks the row containing _y and returns its centre, lineHeight/2 + row*lineHeight. With
     * lineHeight 40 and y 95, the row is 2 and the result is 100. A y of exactly 160 still counts
     * as the last row (140). Any y outside 0 to 160 falls back to the first row's centre, 20.
     */
    public float getNewMiddleY(float lineHeight, float _y){
        float newMiddleY = (float)(lineHeight / 2.0);
        if(_y >= 0 && _y < lineHeight){
            newMiddleY = (float)(lineHeight / 2.0);
        }
        else if(_y >= lineHeight && _y < lineHeight * 2){
            newMiddleY = (float)(lineHeight / 2.0) + lineHeight;
        }
        else if(_y >= lineHeight * 2 && _y < lineHeight * 3){
            newMiddleY = (float)(lineHeight / 2.0) + (lineHeight * 2);
        }
        else if(_y >= lineHeight * 3 && _y <= lineHeight * 4){
            newMiddleY = (float)(lineHeight / 2.0) + (lineHeight * 3);
        }
        return newMiddleY;
    }
    /**
     * Same centres keyed by event code: code 3 with lineHeight 40 gives 100. Unlike getNewMiddleY,
     * an unknown code gives 0 rather than the first row.
     */
    public float getNewMiddleYFromEventCode(float lineHeight, int eventCode){

        float newMiddleY = (float)(lineHeight / 2.0);
        if(eventCode == 1){
            newMiddleY = (float)(lineHeight / 2.0);
        }
        else if(eventCode == 2){
            newMiddleY = (float)(lineHeight / 2.0) + lineHeight;
        }
        else if(eventCode == 3){
            newMiddleY = (float)(lineHeight / 2.0) + (lineHeight * 2);
        }
        else if(eventCode == 4){
            newMiddleY = (float)(lineHeight / 2.0) + (lineHeight * 3);
        }
        else
            newMiddleY=0;
        return newMiddleY;

    }
    /**
     * Maps a status code to an Event through EventBL and returns the centre for its event code. It
     * returns 0 when the lookup gives null, the code is not 1 to 4, or anything throws.
     */
    public float getNewMiddleYFromEventStatus(float lineHeight, String eventStatusCode){

        try{
            float newMiddleY = (float)(lineHeight / 2.0);
            Event event = EventBL.GetTypeCodeToEventStatus(eventStatusCode);
            if(event != null) {
                if (event.getEventCode() == 1) {
                    newMiddleY = (float)(lineHeight / 2.0);
                } else if (event.getEventCode() == 2) {
                    newMiddleY = (float)(lineHeight / 2.0) + lineHeight;
                } else if (event.getEventCode() == 3) {
                    newMiddleY = (float)(lineHeight / 2.0) + (lineHeight * 2);
                } else if (event.getEventCode() == 4) {
                    newMiddleY = (float)(lineHeight / 2.0) + (lineHeight * 3);
                } else
                    newMiddleY = 0;
                return newMiddleY;
            }

        }catch(Exception e){}
        return  0;
    }
    public String getRemark() {
        return remark;
    }
    /**
     * Divides the timestamp difference by 3600.0 before formatting: a difference of 5400 passes
     * 1.5. It returns an empty string when this point lies before fromTime, and "00:00" if
     * formatting throws.
     */
    public String getTimeDiff(TimeFormatter _TimeFormatter, long fromTime){
        try {
            float lineValue = (float)((timestamp - fromTime)/3600.0);
            if(lineValue < 0f){
                return "";
            }

            return _TimeFormatter.getFormattedValue(lineValue);

        }catch (Exception ex){
            return "00:00";
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * For each field declared by Event, reads the same-named field here and compares with equals.
     * The result is false on the first mismatch, and also, after logging, when this class lacks
     * such a field or its own value is null. Boxed values of different types, such as Integer and
     * Long, never compare equal.
     */
    public boolean isEqual(Event _event){
        try{
            for (Field property : Event.class.getDeclaredFields()) {
                Field own = PointLogbook.class.getDeclaredField(property.getName());
                own.setAccessible(true);
                property.setAccessible(true);
                if(!own.get(this).equals(property.get(_event)))
                    return false;

            }
            return true;

        }catch(Exception e){
            Utils.CreateLogFile("PointLogbook.isEqual: "+e.getMessage());
        }
        return false;
    }
    public boolean isMiddlePoint() {
        return isMiddlePoint;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.point = coordinates;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    /**
     * Sets the event name, type, code and middleY from the row that point.y falls in. With
     * lineHeight 40 and y 50 the point becomes SB, code 2, middleY 60. The top row's lower bound
     * is inclusive, as in getNewMiddleY.
     */
    public void setEventInformation(float startX, float finishX, float lineHeight, float startY){
        try {
            float newMiddleY = (float)(lineHeight / 2.0);
            if (point.y >= 0 && point.y < lineHeight) {
                // OFF
                eventName = "OFF";
                eventType = Core.EventType.DUTY_STATUS.getCode();
                eventCode = 1;
                newMiddleY = (float)(lineHeight / 2.0);
            } else if (point.y >= lineHeight && point.y < (lineHeight * 2)) {
                // SB
                eventName = "SB";
                eventType = Core.EventType.DUTY_STATUS.getCode();
                eventCode = 2;
                newMiddleY = (float)(lineHeight / 2.0) + lineHeight;
            } else if (point.y >= lineHeight * 2 && point.y < lineHeight * 3) {
                // D
                eventName = "D";
                eventType = Core.EventType.DUTY_STATUS.getCode();
                eventCode = 3;
                newMiddleY = (float)(lineHeight / 2.0) + (lineHeight * 2);
            } else if (point.y >= lineHeight * 3 && point.y <= lineHeight * 4) {
                // ON
                eventName = "ON";
                eventType = Core.EventType.DUTY_STATUS.getCode();
                eventCode = 4;
                newMiddleY = (float)(lineHeight / 2.0) + (lineHeight * 3);
            } else {
                // outside the grid: leave the point unchanged
                return;
            }
            // Reached only after a row matched, so an out-of-range y leaves middleY untouched as
            // well.
            middleY = newMiddleY;
        }catch (Exception _ex){

        }
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventOrigin(int eventOrigin) {
        this.eventOrigin = eventOrigin;
    }

    public void setEventStatus(int eventStatus) {
        this.eventStatus = eventStatus;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setHosCoDriverId(int hosCoDriverId) {
        this.hosCoDriverId = hosCoDriverId;
    }

    public void setHosDriverId(int hosDriverId) {
        this.hosDriverId = hosDriverId;
    }

    public void setHosHeaderId(int hosHeaderId) {
        this.hosHeaderId = hosHeaderId;
    }

    public void setIdPoint(String idPoint) {
        this.idPoint = idPoint;
    }

    public void setIsMiddlePoint(boolean isMiddlePoint) {
        this.isMiddlePoint = isMiddlePoint;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMiddleY(float middleY) {
        this.middleY = middleY;
    }

    public void setMotionAction(int motionAction) {
        this.motionAction = motionAction;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDurationTime(double durationTime) {
        this.durationTime = durationTime;
    }

    //endregion



}
