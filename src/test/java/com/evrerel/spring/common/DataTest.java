/*
 * Checks two helpers on their own, without starting the application: building an absolute URL from
 * a path, and the paging arithmetic, item selection and reply writing of a paging object.
 */
package com.evrerel.spring.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.entry;

import com.evrerel.spring.common.configure.ZWebConfig;
import com.evrerel.spring.common.data.PagingData;
import com.evrerel.spring.common.data.ResponseMessage;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataTest {

    @Test
    void baseUrl() {
        // A leading slash or its absence gives the same URL, and a null path yields the bare base
        // with no trailing slash.
        assertThat(ZWebConfig.getUrl("a/b")).isEqualTo("http://localhost:8080/a/b");
        assertThat(ZWebConfig.getUrl("/a/b")).isEqualTo("http://localhost:8080/a/b");
        assertThat(ZWebConfig.getUrl(null)).isEqualTo("http://localhost:8080");
    }

    @Test
    void paging() {
        List<String> items = Arrays.asList("a", "b", "c");
        PagingData<String> paging = new PagingData<>(25, 1, 10, items);
        // With 25 items at 10 per page the count rounds up: 25 / 10 = 2.5, so 3.
        assertThat(paging.getPageCount()).isEqualTo(3);
        // Asking for page 7 when only 3 exist gives back the last page, 3.
        assertThat(new PagingData<>(25, 7, 10, items).getPage()).isEqualTo(3);
        // Indexes 3 and -1 fall outside the three items and are dropped; the rest come back in the
        // order asked.
        assertThat(paging.getData(Arrays.asList(2, 3, -1, 0))).containsExactly("c", "a");

        ResponseMessage msg = paging.updateResponse(new ResponseMessage());
        // The order holds because the reply keeps its data entries in the order they were set.
        assertThat(msg.getData()).containsExactly(
                entry("items", items), entry("size", 3), entry("page", 1), entry("pageCount", 3), entry("total", 25));
        assertThat(paging.toString()).contains("\"total\":25", "\"pageCount\":3", "\"data\":[\"a\",\"b\",\"c\"]");
    }
}
