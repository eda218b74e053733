/*
 * Fetches story ranking JSON for a map and army with an HTTP GET against the connected server's
 * base URL.
 */
package com.pelmebex.sanguo.view.warpath.raiders;

import com.pelmebex.sanguo.common.HttpUtils_2;
import com.pelmebex.sanguo.config.ServerInfo;

public class RaidersUtils {

    public static String getJson(int mapId, int armyId) {
        // The ids are joined as decimal digits with no separator, e.g. map 12, army 3 gives
        // "story_ranking/123nd".
        String url = ServerInfo.connectedServerInfo.getBrUrl() + "story_ranking/" + mapId + armyId + "nd";
        return HttpUtils_2.httpGet(url);
    }

}
