/*
 * Carries one email address as a request value object, with equality, hash and text form all based
 * on that field.
 */
package app.network;

import java.util.Objects;

public final class VerifyRequest {
    
    public String email;

    public VerifyRequest(String email) {
        this.email = email;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof VerifyRequest) {
                VerifyRequest verifyRequest = (VerifyRequest) obj;
                if (Objects.equals(this.email, verifyRequest.email)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.email;
        // A null email hashes to 0, matching equals, where two null emails compare equal.
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "Verify(email=" + this.email + ")";
    }
}
