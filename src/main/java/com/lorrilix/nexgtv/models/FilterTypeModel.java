/*
 * Jackson fills these settings from a reply and skips unknown keys at both levels. The nested
 * search settings keep private fields, which Jackson reaches through their getters and setters.
 * Every value is kept as text, including the on/off switch and the port, so whoever reads them
 * must compare or parse the text.
 */
package com.lorrilix.nexgtv.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** App settings: CloudFront switch, image bucket and the Typesense search node. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterTypeModel {

    /**
     * Held as text rather than a boolean, so a reader must compare the string to decide whether
     * the switch is on.
     */
    public String is_cloudfront_enabled;
    public String bucket;
    public SearchSettings search_settings;

    public FilterTypeModel() {
    }

    /** Where and how the Typesense search server is reached. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SearchSettings {

        private String protocol;
        private String host;
        /**
         * Text, not a number, so it must be parsed before it can be used as a port.
         */
        private String port;
        private String key;
        private String collection;

        public SearchSettings() {
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getCollection() {
            return collection;
        }

        public void setCollection(String collection) {
            this.collection = collection;
        }
    }
}
