package cn.galvilio.icdevicemanager.model.data;

/**
 * One stretch of a skipping session: its length in seconds and its jumps.
 */
public class ICSkipFreqData {
    public int duration;
    public int skip_count;
}
