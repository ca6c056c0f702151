// Stand-in server (see StubServer): knowledge. The "mama know" groups of a mode (1 pregnancy,
// 2 parenting) from seed.json's "mama_know".
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

class KnowledgeApi {

    KnowledgeApi(final StubServer s) {
        // 妈妈知道：按模式分组的知识链接
        s.route("api.example", "/mama/know", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("list", s.seed.get("mama_know").getAsJsonObject().get(req.require("mode")));
                return answer;
            }
        });
    }
}
