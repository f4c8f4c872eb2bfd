package cn.galvilio.icdevicemanager.model.data;

/**
 * A balance scale's centre of pressure.
 */
public class ICCoordData {
    public long time;
    public Integer x;
    public Integer y;

    public void setTime(long time) {
        this.time = time;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public void setY(Integer y) {
        this.y = y;
    }
}
