/*
 * Exposes message-center and do-not-disturb operations through one lazily created shared instance.
 * Each request goes to one of two business objects: message list, deletion, new-message and
 * max-time queries go to messageBusiness, while do-not-disturb list, setting and timer calls go to
 * dndBusiness. Each public method wraps the caller's callback in a Business.ResultListener. On
 * failure that listener forwards the error code and message, and on success it passes the payload
 * on unchanged. Most listeners skip a null callback, so the result is then dropped, and cancelAll
 * forwards cancelAll to both business objects.
 */
package com.tuya.sdk.personallib;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.home.sdk.bean.MessageHasNew;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaMessage;
import com.tuya.smart.sdk.bean.message.DeviceAlarmNotDisturbVO;
import com.tuya.smart.sdk.bean.message.MessageAttach;
import com.tuya.smart.sdk.bean.message.MessageBean;
import com.tuya.smart.sdk.bean.message.MessageListBean;
import com.tuya.smart.sdk.bean.message.MessageType;
import com.tuya.smart.sdk.bean.message.NodisturbDevicesBean;

import java.util.ArrayList;
import java.util.List;

public class MessageManager implements ITuyaMessage {

    /**
     * Holds the one shared instance; volatile so a value written inside getInstance's lock is
     * visible to threads that read the field.
     */
    public static volatile MessageManager instance = null;
    /**
     * Receives every message-center request made through this manager, and cancelAll cancels
     * through it.
     */
    public MessageBusiness messageBusiness = new MessageBusiness();
    /**
     * Receives every do-not-disturb request made through this manager.
     */
    public DoNotDisturbBusiness dndBusiness = new DoNotDisturbBusiness();

    /**
     * Takes the class lock on every call, so only one thread can create the instance. The first
     * call builds it and every later call returns the same object.
     */
    public static MessageManager getInstance() {
        synchronized (MessageManager.class) {
            if (instance == null) {
                instance = new MessageManager();
            }
            return instance;
        }
    }

    @Override
    public void getMessageList(final ITuyaDataCallback<List<MessageBean>> dataCallback) {
        // On success the server's ArrayList is handed over as the List the callback expects. The
        // third listener argument is ignored here and in every other listener in this class.
        messageBusiness.getMessageList(new Business.ResultListener<ArrayList<MessageBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<MessageBean> messageBeans, String s) {
                if (dataCallback != null) {
                    // Only the code and message from the response reach the caller; the typed
                    // result given to onFailure is discarded.
                    dataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<MessageBean> messageBeans, String s) {
                if (dataCallback != null) {
                    dataCallback.onSuccess(messageBeans);
                }
            }
        });

    }

    @Override
    public void getMessageListByMsgType(int offset, int limit, MessageType msgType, final ITuyaDataCallback<MessageListBean> dataCallback) {
        // msgType must be non-null because its getValue() is read before the request is made.
        // offset and limit are passed unchanged.
        messageBusiness.getMessageListByMsgType(offset, limit, msgType.getValue(), new Business.ResultListener<MessageListBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, MessageListBean messageListBean, String s) {
                if (dataCallback != null) {
                    dataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, MessageListBean messageListBean, String s) {
                if (dataCallback != null) {
                    dataCallback.onSuccess(messageListBean);
                }
            }
        });
    }

    @Override
    public void getMessageListByMsgSrcId(int offset, int limit, MessageType msgType, String msgSrcId, final ITuyaDataCallback<MessageListBean> dataCallback) {
        // Works like the by-type query but is narrowed to one msgSrcId; msgType again must be
        // non-null.
        messageBusiness.getMessageListByMsgSrcId(offset, limit, msgType.getValue(), msgSrcId, new Business.ResultListener<MessageListBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, MessageListBean messageListBean, String s) {
                if (dataCallback != null) {
                    dataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, MessageListBean messageListBean, String s) {
                if (dataCallback != null) {
                    dataCallback.onSuccess(messageListBean);
                }
            }
        });
    }

    @Override
    public void deleteMessages(List<String> list, final IBooleanCallback dataCallback) {
        // Joins the ids with commas and no spaces, so ["a", "b", "c"] becomes "a,b,c". The comma
        // is skipped after the last element, so a single id is sent as it is.
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            sb.append(list.get(i));
            if (i != size - 1) {
                sb.append(",");
            }
        }
        String ids = sb.toString();
        // The Boolean result from the server is not passed on; success only calls onSuccess().
        messageBusiness.deleteMessages(ids, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                dataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                dataCallback.onSuccess();
            }
        });
    }

    @Override
    public void deleteMessageWithType(int msgType, List<String> list, List<String> msgIds, final IBooleanCallback dataCallback) {
        // Uses two separate builders so each list is joined into its own comma-separated string.
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        // A null list leaves its builder untouched, so no ids are sent for it instead of an
        // exception being thrown.
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                sb1.append(list.get(i));
                if (i != size - 1) {
                    sb1.append(",");
                }
            }
        }

        if (msgIds != null) {
            int size = msgIds.size();
            for (int i = 0; i < size; i++) {
                sb2.append(msgIds.get(i));
                if (i != size - 1) {
                    sb2.append(",");
                }
            }
        }
        // The joined first list goes out as the second argument and the joined msgIds as the
        // third; for example ["m1", "m2"] becomes "m1,m2".
        String ids = sb1.toString();
        String msgSrcIdStr = sb2.toString();
        messageBusiness.deleteMessageWithType(msgType, ids, msgSrcIdStr, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (dataCallback != null) {
                    dataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (dataCallback != null) {
                    dataCallback.onSuccess();
                }
            }
        });
    }

    @Override
    public void requestMessageNew(final ITuyaDataCallback<MessageHasNew> dataCallback) {
        // Passes the MessageHasNew result through unchanged.
        messageBusiness.requestMessageNew(new Business.ResultListener<MessageHasNew>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, MessageHasNew messageHasNew, String s) {
                if (dataCallback != null) {
                    dataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, MessageHasNew messageHasNew, String s) {
                if (dataCallback != null) {
                    dataCallback.onSuccess(messageHasNew);
                }
            }
        });
    }

    @Override
    public void getMessageMaxTime(final ITuyaDataCallback<Integer> dataCallback) {
        messageBusiness.getMessageMaxTime(new Business.ResultListener<Integer>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Integer integer, String s) {
                if (dataCallback != null) {
                    dataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Integer integer, String s) {
                if (dataCallback != null) {
                    dataCallback.onSuccess(integer);
                }
            }
        });
    }

    /**
     * 获取免打扰设备列表
     */
    @Override
    public void getDNDDeviceList(final ITuyaDataCallback<ArrayList<NodisturbDevicesBean>> dataCallback) {
        // Goes to dndBusiness rather than messageBusiness, and the device list is forwarded as
        // received.
        dndBusiness.getDNDDeviceList(new Business.ResultListener<ArrayList<NodisturbDevicesBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<NodisturbDevicesBean> dndDeviceList, String s) {
                if (dataCallback != null) {
                    dataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<NodisturbDevicesBean> dndDeviceList, String s) {
                if (dataCallback != null) {
                    dataCallback.onSuccess(dndDeviceList);
                }
            }
        });
    }

    @Override
    public void getDNDList(final ITuyaDataCallback<ArrayList<DeviceAlarmNotDisturbVO>> dataCallback) {
        dndBusiness.getDNDList(new Business.ResultListener<ArrayList<DeviceAlarmNotDisturbVO>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<DeviceAlarmNotDisturbVO> arrayList, String s) {
                if (dataCallback != null) {
                    dataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<DeviceAlarmNotDisturbVO> arrayList, String s) {
                if (dataCallback != null) {
                    dataCallback.onSuccess(arrayList);
                }
            }
        });
    }

    /**
     * 设备免打扰设置
     */
    @Override
    public void setDeviceDNDSetting(boolean on, final ITuyaDataCallback<Boolean> dataCallback) {
        // The on flag goes straight to dndBusiness. The callback receives the Boolean that comes
        // back, not the flag that was sent.
        dndBusiness.setDeviceDNDSetting(on, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bool, String s) {
                if (dataCallback != null) {
                    dataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bool, String s) {
                if (dataCallback != null) {
                    dataCallback.onSuccess(bool);
                }
            }
        });
    }

    /**
     * 获取设备免打扰设置
     */
    @Override
    public void getDeviceDNDSetting(final ITuyaDataCallback<Boolean> dataCallback) {
        dndBusiness.getDeviceDNDSetting(new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bool, String s) {
                if (dataCallback != null) {
                    dataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bool, String s) {
                if (dataCallback != null) {
                    dataCallback.onSuccess(bool);
                }
            }
        });
    }

    @Override
    public void addDNDWithStartTime(String start, String end, String devIds, String dayIds, final ITuyaDataCallback<Long> dataCallback) {
        // The four strings are passed unchanged with no format checks here. The Long handed to the
        // listener is what the callback receives on success.
        dndBusiness.addDNDWithStartTime(start, end, devIds, dayIds, new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Long aLong, String s) {
                if (dataCallback != null) {
                    dataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Long aLong, String s) {
                if (dataCallback != null) {
                    dataCallback.onSuccess(aLong);
                }
            }
        });
    }

    @Override
    public void removeDNDWithTimerId(long timerId, final ITuyaDataCallback<Boolean> dataCallback) {
        dndBusiness.removeDNDWithTimerId(timerId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (dataCallback != null) {
                    dataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (dataCallback != null) {
                    dataCallback.onSuccess(aBoolean);
                }
            }
        });
    }

    @Override
    public void modifyDNDWithTimerId(long timerId, String start, String end, String devIds, String dayIds, final ITuyaDataCallback<Boolean> dataCallback) {
        // Sends the timer id with the same four strings as addDNDWithStartTime, all passed
        // unchanged.
        dndBusiness.modifyDNDWithTimerId(timerId, start, end, devIds, dayIds, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (dataCallback != null) {
                    dataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (dataCallback != null) {
                    dataCallback.onSuccess(aBoolean);
                }
            }
        });
    }

    /**
     * Builds an attachment for url. url must be non-null because endsWith is called on it.
     */
    private MessageAttach createAttach(String url) {
        MessageAttach messageAttach = new MessageAttach();
        messageAttach.setUrl(url);
        // The check is case-sensitive, so a url ending in ".MP4" is not marked as video.
        if (url.endsWith(".mp4")) {
            messageAttach.setVideo(true);
            // replace swaps every ".mp4" in the string, not only the suffix. "clip.mp4" gives
            // "clip.jpg", and "a.mp4/b.mp4" gives "a.jpg/b.jpg".
            messageAttach.setThumbUrl(url.replace(".mp4", ".jpg"));
        }
        return messageAttach;
    }

    @Override
    public void cancelAll() {
        // Both fields are public and non-final, so each one is checked for null before cancelling.
        if (messageBusiness != null) {
            messageBusiness.cancelAll();
        }

        if (dndBusiness != null) {
            dndBusiness.cancelAll();
        }
    }

    @Override
    public void getMessageList(int offset, int limit, final ITuyaDataCallback<MessageListBean> dataCallback) {
        // Sets both startTime and endTime to 0L and defers to the five-argument overload, so both
        // paths share one listener.
        getMessageList(offset, limit, 0L, 0L, dataCallback);
    }

    @Override
    public void getMessageList(int offset, int limit, long startTime, long endTime, final ITuyaDataCallback<MessageListBean> dataCallback) {
        messageBusiness.getMessageList(offset, limit, startTime, endTime, new Business.ResultListener<MessageListBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, MessageListBean messageListBean, String s) {
                if (dataCallback != null) {
                    dataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, MessageListBean messageListBean, String s) {
                if (dataCallback != null) {
                    dataCallback.onSuccess(messageListBean);
                }
            }
        });
    }

    @Override
    public void getMessageListByMsgSrcId(int pageNo, int pageSize, MessageType messageType, String msgSrcId, boolean isByTime, final ITuyaDataCallback<MessageListBean> dataCallback) {
        // isByTime picks the request. True calls getMessageListByMsgSrcIdNew with pageNo and
        // pageSize; false falls back to the offset/limit overload.
        if (isByTime) {
            messageBusiness.getMessageListByMsgSrcIdNew(pageNo, pageSize, messageType.getValue(), msgSrcId, new Business.ResultListener<MessageListBean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, MessageListBean messageListBean, String s) {
                    if (dataCallback != null) {
                        dataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, MessageListBean messageListBean, String s) {
                    if (dataCallback != null) {
                        dataCallback.onSuccess(messageListBean);
                    }
                }
            });
        } else {
            // pageNo and pageSize are passed as offset and limit without conversion. For example,
            // pageNo 2 with pageSize 20 becomes offset 2 and limit 20.
            getMessageListByMsgSrcId(pageNo, pageSize, messageType, msgSrcId, dataCallback);
        }
    }

}
