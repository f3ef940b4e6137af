package customer.emc;

/**BuilConfig class. Build Configuration for this app.**/
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
