/*
 * Describes an operation to post through the notification center: an operation type, a device
 * identifier, and either a typed model or an arbitrary object. Each create overload fills only its
 * own payload field and leaves the other null, so a receiver reads model or obj depending on which
 * overload built the event.
 */
package cn.galvilio.icdevicemanager.notify.ble;

import cn.galvilio.icdevicemanager.notify.ICBaseEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePBaseModel;

public class ICBlePublishEvent extends ICBaseEvent {

    public ICBlePublishEventType type;
    public String identifier;
    public ICBlePBaseModel model;
    public Object obj;

    public static ICBlePublishEvent create(ICBlePublishEventType type, String identifier, ICBlePBaseModel model) {
        ICBlePublishEvent event = new ICBlePublishEvent();
        event.type = type;
        event.identifier = identifier;
        event.model = model;
        return event;
    }

    public static ICBlePublishEvent create(ICBlePublishEventType type, String identifier, Object obj) {
        ICBlePublishEvent event = new ICBlePublishEvent();
        event.type = type;
        event.identifier = identifier;
        event.obj = obj;
        return event;
    }

    /**
     * Operations such as scanning, searching, connecting, reading, writing, notify setup and RSSI
     * reads. The trailing Count entry has ordinal 13, equal to the number of entries before it.
     */
    public enum ICBlePublishEventType {
        ICBlePublishEventTypeStartScan,             //开始扫描
        ICBlePublishEventTypeStopScan,              //停止扫描

        ICBlePublishEventTypeSearch,                //搜索设备
        ICBlePublishEventTypeStopSearch,            //停止搜索设备

        ICBlePublishEventTypeConnect,               //连接
        ICBlePublishEventTypeDisconnect,            //断开连接

        ICBlePublishEventTypeDiscoverService,       //搜索服务
        ICBlePublishEventTypeDiscoverCharacteristic,    //搜索特征值
        ICBlePublishEventTypeReadValue,             //读取
        ICBlePublishEventTypeWriteValue,            //写入
        ICBlePublishEventTypeSetNotify,             //通知
        ICBlePublishEventTypeReadRSSI,              //读取rssi

        ICBlePublishEventTypePostAdv,               //广播

        ICBlePublishEventTypeCount

    }
}
