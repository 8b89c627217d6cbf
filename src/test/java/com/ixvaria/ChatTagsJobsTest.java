package com.ixvaria;

import org.junit.jupiter.api.Test;

/** The chat tag filter (J43): the client shows a member's "[Country] " tag only while the server allows tags. */
class ChatTagsJobsTest extends RulesHostTest {

    @Test
    void countryTagInChatFollowsTheServerSetting() throws Exception {
        assertHas(run("join Alice client", "join Bob", "Bob /country create Rome", "Bob chat hello"),
                "[Alice] <[Rome] Bob> hello");
        configure("{\"chat_tags\": 0}");
        String out = run("Bob chat hello again");
        assertHas(out, "[Alice] <Bob> hello again");
        assertLacks(out, "[Alice] <[Rome] Bob>");
    }
}
