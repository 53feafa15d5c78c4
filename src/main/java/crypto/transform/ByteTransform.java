/*
 * Contract for one byte-array operation chosen by an integer mode, which may throw
 * GeneralSecurityException.
 */
package crypto.transform;

import java.security.GeneralSecurityException;

public interface ByteTransform {

    byte[] transform(byte[] source, int mode) throws GeneralSecurityException;

}
