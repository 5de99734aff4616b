package cn.ralvidor.ejoya.properties;

import java.util.Map;

public interface NGAGeneralListener extends NGAdListener {

    void onEvent(NGAdEvent event);

    /**
     * An event of a general ad: its id and string parameters, filled in by the SDK.
     */
    class NGAdEvent {
        private int eventId;
        private Map<String, String> param;

        public int getEventId() {
            return eventId;
        }

        public Map<String, String> getParam() {
            return param;
        }
    }
}
