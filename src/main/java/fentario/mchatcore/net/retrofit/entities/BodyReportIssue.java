/*
 * Holds an issue report made of email, issue, more and phone texts plus a uid; Lombok's @Data
 * generates the setters that the private constructor calls when the nested Builder's build() runs.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

/**
 * Description: BodyReportIssue
 */
@Data
public class BodyReportIssue {
    private String email;
    private String issue;
    private String more;
    private String phone;
    private int    uid;


    /**
     * Because this explicit constructor exists, Lombok adds no constructor of its own, so the
     * Builder is the way to create an instance, and each build() produces a separate object.
     */
    private BodyReportIssue(Builder builder) {
        setEmail(builder.email);
        setIssue(builder.issue);
        setMore(builder.more);
        setPhone(builder.phone);
        setUid(builder.uid);
    }

    public static final class Builder {
        private String email;
        private String issue;
        private String more;
        private String phone;
        private int uid;

        public Builder() {
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder issue(String issue) {
            this.issue = issue;
            return this;
        }

        public Builder more(String more) {
            this.more = more;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder uid(int uid) {
            this.uid = uid;
            return this;
        }

        public BodyReportIssue build() {
            return new BodyReportIssue(this);
        }
    }
}
