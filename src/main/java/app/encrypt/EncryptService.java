package app.encrypt;

/**
 * The BLE link's authentication helper; EncryptManager keeps the current challenge.
 */
public interface EncryptService {
}
