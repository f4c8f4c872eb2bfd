package tuya.com.security;

public final class R {
}
