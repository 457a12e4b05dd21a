// Stand-in for the QiYu customer-service chat service (com.qiyukf, not served by any registry).
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String uri;
    public String title;
    public final String custom;
    public ProductDetail productDetail;
    public long groupId;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
