package print;

import app.data.RouteSettings;
import app.print.LoadRequestText;

import java.util.ArrayList;

/**
 * The load request details as print text: the LoadRequestText listing, warning against the
 * route's maximum load limit.
 */
public final class LoadRequestDetailsText {

    public static String buildLoadRequestDetails(ArrayList details) {
        LoadRequestText text = new LoadRequestText();
        text.loadLimit = RouteSettings.maxLoadLimit;
        return text.buildLoadRequestText(details);
    }
}
