package app.nps.bridge;

import com.cydalin.setup.nps.NPSActivity;
import com.cydalin.setup.nps.bean.JsRequest;

import d.i.d.z.a_2;

// Carries the generic type JsRequest<Object> for JSON parsing.
public class JsRequestHandler extends a_2<JsRequest<Object>> {
    /**
     * Holds no state; the activity argument is not stored.
     */
    public JsRequestHandler(NPSActivity activity){}
}
