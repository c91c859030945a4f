/*
 * Immutable pair of an email and a verification code, compared by value. Both equals and hashCode
 * use the two fields, so two requests holding equal strings are equal and hash alike. toString
 * prints them as Reset(email=..., verify_code=...).
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

public final class ResetRequest {
    public final String email;
    public final String verifyCode;

    public ResetRequest(String email, String verifyCode) {
        // A null argument throws at construction, with the exception naming the label given as the
        // second argument.
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(verifyCode, "verify_code");
        this.email = email;
        this.verifyCode = verifyCode;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ResetRequest) {
                ResetRequest reset = (ResetRequest)other;
                if (Intrinsics.areEqual(this.email, reset.email) && Intrinsics.areEqual(this.verifyCode, reset.verifyCode)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String value = this.email;
        // The hash is 31 * hash(email) + hash(verifyCode). For example, field hashes 2 and 5 give
        // 2 * 31 + 5 = 67.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.verifyCode;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        StringBuilder result = builder.append("Reset(email=").append(this.email).append(", verify_code=");
        String verifyCode = this.verifyCode;
        result = result.append(verifyCode != null ? verifyCode : "null");
        return result.append(")").toString();
    }
}
