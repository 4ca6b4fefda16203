// Stand-in for com.firebase.jobdispatcher.Job (firebase-jobdispatcher, not served here).
package com.firebase.jobdispatcher;

/**
 * A job with no constraints and no trigger, so it is due at once.
 */
public final class Job implements JobParameters {
    private final String tag;
    private final String service;

    private Job(Builder builder) {
        this.tag = builder.tag;
        this.service = builder.service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getService() {
        return service;
    }

    public static final class Builder {
        private String tag;
        private String service;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            this.service = serviceClass.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Job build() {
            // This stub checks only the tag and the service, and throws IllegalStateException
            // where the library's validator throws ValidationException.
            if (tag == null || service == null) {
                throw new IllegalStateException("a job needs a tag and a service");
            }
            return new Job(this);
        }
    }
}
