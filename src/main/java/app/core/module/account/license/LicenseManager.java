package app.core.module.account.license;

/**
 * The licence of pro items: 0 when the app holds no licence. No licence server is reachable
 * here and nothing grants one, so the state stays 0 and pro items stay locked for non-VIP users.
 */
public class LicenseManager {
    private static long licenseState;

    public static long getLicenseState() {
        return licenseState;
    }
}
