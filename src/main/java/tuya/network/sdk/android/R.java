package tuya.network.sdk.android;

public final class R {
}
