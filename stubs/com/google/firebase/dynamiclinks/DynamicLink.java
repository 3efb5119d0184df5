// Stand-in for Firebase Dynamic Links' DynamicLink and its builders (long links built locally, short links kept in process); not the real SDK.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.os.Bundle;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public final class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private final Bundle parameters = new Bundle();
        private String domainUriPrefix;
        private Uri longLink;

        Builder() {
        }

        public Builder setLink(Uri link) {
            parameters.putString("link", link.toString());
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            parameters.putAll(androidParameters.parameters);
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            parameters.putAll(iosParameters.parameters);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            parameters.putAll(socialMetaTagParameters.parameters);
            return this;
        }

        public DynamicLink buildDynamicLink() {
            if (domainUriPrefix == null) {
                throw new IllegalArgumentException("FDL domain is missing. Set with setDomainUriPrefix().");
            }
            Uri.Builder uri = Uri.parse(domainUriPrefix).buildUpon();
            for (String key : parameters.keySet()) {
                uri.appendQueryParameter(key, parameters.getString(key));
            }
            return new DynamicLink(uri.build());
        }

        /** Makes a short link under the domain prefix and remembers the long link it stands for. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            try {
                Uri target = longLink != null ? longLink : buildDynamicLink().getUri();
                // With no domain prefix, the short link takes the scheme and authority of the long
                // link; otherwise trailing slashes are cut from the prefix so that only one slash
                // comes before the suffix.
                String base = domainUriPrefix != null ? domainUriPrefix.replaceAll("/+$", "")
                        : target.getScheme() + "://" + target.getAuthority();
                Uri shortLink;
                synchronized (FirebaseDynamicLinks.SHORT_LINKS) {
                    do {
                        // The short path is the first six characters of a random UUID, drawn again
                        // until it is unused in SHORT_LINKS. The real service assigns short links
                        // on its server.
                        shortLink = Uri.parse(base + "/" + UUID.randomUUID().toString().substring(0, 6));
                    } while (FirebaseDynamicLinks.SHORT_LINKS.containsKey(shortLink.toString()));
                    FirebaseDynamicLinks.SHORT_LINKS.put(shortLink.toString(), target);
                }
                Uri result = shortLink;
                Uri preview = shortLink.buildUpon().appendQueryParameter("d", "1").build();
                return Tasks.forResult(new ShortDynamicLink() {
                    public Uri getShortLink() {
                        return result;
                    }

                    public Uri getPreviewLink() {
                        return preview;
                    }
                });
            } catch (RuntimeException e) {
                return Tasks.forException(e);
            }
        }
    }

    public static final class AndroidParameters {
        final Bundle parameters = new Bundle();

        private AndroidParameters() {
        }

        public static final class Builder {
            private final AndroidParameters built = new AndroidParameters();

            public Builder(String packageName) {
                built.parameters.putString("apn", packageName);
            }

            public AndroidParameters build() {
                return built;
            }
        }
    }

    public static final class IosParameters {
        final Bundle parameters = new Bundle();

        private IosParameters() {
        }

        public static final class Builder {
            private final IosParameters built = new IosParameters();

            public Builder(String bundleId) {
                built.parameters.putString("ibi", bundleId);
            }

            public Builder setAppStoreId(String appStoreId) {
                built.parameters.putString("isi", appStoreId);
                return this;
            }

            public IosParameters build() {
                return built;
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final Bundle parameters = new Bundle();

        private SocialMetaTagParameters() {
        }

        public static final class Builder {
            private final SocialMetaTagParameters built = new SocialMetaTagParameters();

            public Builder setTitle(String title) {
                built.parameters.putString("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                built.parameters.putString("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                built.parameters.putString("si", imageUrl.toString());
                return this;
            }

            public SocialMetaTagParameters build() {
                return built;
            }
        }
    }
}
