// Stand-in for RongCloud IM's InitOption, not the real SDK: the in-process service has no regions.
package io.rong.imlib.model;

public class InitOption {
    /**
     * Only SA here; the real enum names more regions.
     */
    public enum AreaCode { SA }

    private final AreaCode areaCode;

    private InitOption(AreaCode areaCode) {
        this.areaCode = areaCode;
    }

    public static class Builder {
        private AreaCode areaCode;

        public Builder setAreaCode(AreaCode areaCode) {
            this.areaCode = areaCode;
            return this;
        }

        public InitOption build() {
            return new InitOption(areaCode);
        }
    }
}
