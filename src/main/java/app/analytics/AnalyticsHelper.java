/*
 * Sends analytics events and user properties to Firebase through the static analytics instance,
 * which must be assigned before any call. Each method catches its own exceptions and passes them
 * to AppHelper.logException, so callers never see a failure. That includes the
 * IllegalStateException thrown when analytics is still null and the NullPointerException from a
 * null first argument. setUserProperties reads the current principle, tenant, location, route and
 * salesman codes from static settings and sets the same combined ID on both Firebase Analytics and
 * Crashlytics.
 */
package app.analytics;

import android.os.Bundle;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.util4.AppHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class AnalyticsHelper {

    /**
     * Shared by every method here and assigned from outside this class. The class is abstract, so
     * it cannot be instantiated, and only this static field and the static methods are used.
     */
    public static FirebaseAnalytics analytics;

    public static void logEvent(String event) {
        try {
            // An empty name is skipped silently with nothing logged. The event is then sent with a
            // null parameter bundle, so it carries no parameters.
            if (event.isEmpty()) return;

            if (analytics == null) {
                throw new IllegalStateException("FirebaseAnalyticsHelper must be initialized");
            }

            analytics.logEvent(event, null);

        } catch (Exception ex) {
            AppHelper.logException("logAnalyticsEvents", ex,
                    "FirebaseAnalyticsHelper");

        }

    }


    public static void logScreenView(String screenName, String screenClass) {

        try {

            // Only the screen name is checked. A null or empty screenClass is stored in the bundle
            // as given.
            if (screenName.isEmpty()) return;

            Bundle params = new Bundle();

            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);

            if (analytics == null) {
                throw new IllegalStateException("FirebaseAnalyticsHelper must be initialized");
            }

            analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);

        } catch (Exception ex) {
            AppHelper.logException("LogScreenViewEvents", ex,
                    "FirebaseAnalyticsHelper");
        }
    }


    public static void logSelectContent(String contentType, String contentValue) {
        try {
            if (contentType.isEmpty()) return;

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
            // The second argument is stored as the item ID, under the standard SELECT_CONTENT
            // parameter keys.
            params.putString(FirebaseAnalytics.Param.ITEM_ID, contentValue);

            if (analytics == null) {
                throw new IllegalStateException("FirebaseAnalyticsHelper must be initialized");
            }

            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        } catch (Exception ex) {
            AppHelper.logException("LogSelectContentEvents", ex,
                    "FirebaseAnalyticsHelper");
        }
    }

    public static void setUserProperties() {
        try {
            // Nothing is set until a non-empty salesman code exists, so calling this before the
            // salesman is known does nothing.
            if (SalesmanRepository.salesmanCode != null && SalesmanRepository.salesmanCode.length() > 0) {
                String prinCode = LocationSettings.principleCode;
                String tntnCode = LocationSettings.tenantCode;
                String locCode = LocationSettings.locationCode;
                String routeCode = RouteSettings.routeCode;
                String salesManCode = SalesmanRepository.salesmanCode;
                // Java string concatenation turns a null code into the text "null". For example,
                // codes P1, T2, L3, R4 and S5 give the ID "P1_T2_L3_R4_S5".
                String userId = prinCode + "_" + tntnCode + "_" + locCode + "_" + routeCode + "_" + salesManCode;

                if (analytics == null) {
                    throw new IllegalStateException("FirebaseAnalyticsHelper must be initialized");
                }

                analytics.setUserProperty("principle_code", prinCode);

                if (analytics == null) {
                    throw new IllegalStateException("FirebaseAnalyticsHelper must be initialized");
                }

                analytics.setUserProperty("tenant_code", tntnCode);

                if (analytics == null) {
                    throw new IllegalStateException("FirebaseAnalyticsHelper must be initialized");
                }

                analytics.setUserProperty("location_code", locCode);

                if (analytics == null) {
                    throw new IllegalStateException("FirebaseAnalyticsHelper must be initialized");
                }

                // The property key is kept exactly as written, because reports group values by
                // these key strings.
                analytics.setUserProperty("routeCode_code", routeCode);

                if (analytics == null) {
                    throw new IllegalStateException("FirebaseAnalyticsHelper must be initialized");
                }

                analytics.setUserProperty("salesman_code", salesManCode);

                // The same ID goes to Crashlytics so that crash reports and analytics events can
                // be matched per user.
                analytics.setUserId(userId);
                FirebaseCrashlytics.getInstance().setUserId(userId);
            }
        } catch (Exception ex) {
            AppHelper.logException("SetUserProperties", ex,
                    "FirebaseAnalyticsHelper");
        }
    }

}
