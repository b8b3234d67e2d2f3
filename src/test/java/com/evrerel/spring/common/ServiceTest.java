/*
 * Starts the whole application on a random port, adds a controller that fails on demand, and
 * checks over real HTTP the greeting reply, the request ids, the one log line written per request
 * and the JSON bodies of error replies. TestRestTemplate resolves the relative paths against that
 * port, and the output capture lets the log test read what was printed.
 */
package com.evrerel.spring.common;

import static org.assertj.core.api.Assertions.assertThat;

import com.evrerel.spring.common.controller.ZRestController;
import com.evrerel.spring.common.data.IdGenerator;
import com.evrerel.spring.common.data.ResponseMessage;
import com.evrerel.spring.common.exception.ResponseException;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@Import(ServiceTest.FailingController.class)
@ExtendWith(OutputCaptureExtension.class)
class ServiceTest {

    /**
     * A timestamp of a four-digit year followed by two-digit fields, which the greeting text must
     * end with.
     */
    private static final String TIME = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";

    /** A controller as a service built on this base would hold it. */
    @RestController
    static class FailingController extends ZRestController {
        /**
         * No method is named here, so the multipart POST in the log test reaches this handler as
         * well as the GETs.
         */
        @RequestMapping("/fail")
        public ResponseMessage fail(@RequestParam String kind) {
            // Each branch drives one error path checked in errorReplies: ResponseException gives
            // 400 carrying its own code 4001, IllegalStateException gives 400 with code 400, and
            // anything else gives 500.
            switch (kind) {
                case "response":
                    throw new ResponseException(4001, "bad page");
                case "state":
                    throw new IllegalStateException("not ready");
                default:
                    throw new RuntimeException("broken");
            }
        }
    }

    @Autowired
    private TestRestTemplate rest;

    /**
     * Checks the status before returning the body, so every caller fails at once on a wrong
     * status; error bodies are still parsed as JSON.
     */
    private JsonNode get(String path, int status) {
        ResponseEntity<JsonNode> reply = rest.getForEntity(path, JsonNode.class);
        assertThat(reply.getStatusCodeValue()).isEqualTo(status);
        return reply.getBody();
    }

    @Test
    void greeting() {
        JsonNode ann = get("/zgreeting?name=Ann", 200);
        assertThat(ann.get("code").asInt()).isEqualTo(200);
        assertThat(ann.at("/data/content").asText()).matches("Hello, Ann!" + TIME);
        // A JSON null would read as "null" here, so this proves an id was set.
        assertThat(ann.get("id").asText()).isNotEqualTo("null");
        // With no name parameter the greeting falls back to World.
        assertThat(get("/zgreeting", 200).at("/data/content").asText()).matches("Hello, World!" + TIME);
    }

    @Test
    void requestIds() throws Exception {
        // Ids are expected as host, dash, an eight-digit date, underscore, a six-digit time, dash
        // and a number; two requests in the same second must still differ, so that trailing number
        // has to tell them apart.
        String host = InetAddress.getLocalHost().getHostName();
        String first = get("/zgreeting", 200).get("id").asText();
        String second = get("/zgreeting", 200).get("id").asText();
        assertThat(first).isNotEqualTo(second);
        for (String id : new String[] {first, second}) {
            assertThat(id).startsWith(host + "-").matches(".*-\\d{8}_\\d{6}-\\d+");
        }
        // The key given to genId goes straight in front of the host with no separator.
        assertThat(IdGenerator.genId("k")).startsWith("k" + host + "-");
    }

    @Test
    void requestLog(CapturedOutput output) throws Exception {
        // The id as it appears in JSON picks out this request's line among all printed output.
        String mark = "\"id\":\"" + get("/zgreeting?name=Log", 200).get("id").asText() + "\"";
        // a multipart body reaches the interceptors wrapped by the multipart resolver
        HttpHeaders form = new HttpHeaders();
        form.setContentType(MediaType.MULTIPART_FORM_DATA);
        MultiValueMap<String, String> fields = new LinkedMultiValueMap<>();
        fields.add("page", "2");
        ResponseEntity<JsonNode> upload = rest.postForEntity("/fail?kind=response",
                new HttpEntity<>(fields, form), JsonNode.class);
        assertThat(upload.getStatusCodeValue()).isEqualTo(400);
        String uploadMark = "\"id\":\"" + upload.getBody().get("id").asText() + "\"";
        // the line is written after the reply has been sent
        for (int i = 0; i < 50 && !(output.getOut().contains(mark) && output.getOut().contains(uploadMark)); i++) {
            Thread.sleep(100);
        }
        // Exactly one line per request must mention its id, and it records the full URL with
        // query, the status and a consume field.
        assertThat(output.getOut().lines().filter(line -> line.contains(mark)))
                .singleElement().asString()
                .contains("\"url\":\"/zgreeting?name=Log\"", "\"status\":200", "\"consume\":");
        // Form fields appear in the line as arrays of values, even though the handler failed with
        // 400.
        assertThat(output.getOut().lines().filter(line -> line.contains(uploadMark)))
                .singleElement().asString()
                .contains("\"url\":\"/fail?kind=response\"", "\"page\":[\"2\"]", "\"status\":400");
    }

    @Test
    void errorReplies() {
        assertThat(get("/fail?kind=response", 400).get("code").asInt()).isEqualTo(4001);
        assertThat(get("/fail?kind=state", 400).get("code").asInt()).isEqualTo(400);
        assertThat(get("/fail?kind=other", 500).get("code").asInt()).isEqualTo(500);
        // A path with no handler gets a 404 JSON reply naming NoHandlerFoundException and echoing
        // the path under data.
        JsonNode notFound = get("/nowhere", 404);
        assertThat(notFound.get("msg").asText()).contains("NoHandlerFoundException");
        assertThat(notFound.at("/data/path").asText()).isEqualTo("/nowhere");

        ResponseEntity<JsonNode> post = rest.postForEntity("/zgreeting", null, JsonNode.class);
        assertThat(post.getStatusCodeValue()).isEqualTo(405);
        assertThat(post.getBody().get("code").asInt()).isEqualTo(405);
        // Error replies carry a request id too, not only successful ones.
        assertThat(post.getBody().get("id").asText()).isNotEqualTo("null");
    }

    @Test
    void errorPage() {
        // Requested directly, the error path answers 200 and echoes the method, the query
        // parameters as arrays, and an error key under data.
        JsonNode page = get("/error?trace=false", 200);
        assertThat(page.at("/data/method").asText()).isEqualTo("GET");
        assertThat(page.at("/data/paras/trace/0").asText()).isEqualTo("false");
        assertThat(page.at("/data").has("error")).isTrue();
    }
}
