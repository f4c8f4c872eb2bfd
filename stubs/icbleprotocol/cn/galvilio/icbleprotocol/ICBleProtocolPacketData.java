package cn.galvilio.icbleprotocol;

/**
 * Part of the replacement for the device manager's protocol library (cn.galvilio.icbleprotocol),
 * which can't be had. What ICBleProtocol.addData made of the bytes so far: a whole ruler frame
 * (Perfect, in data), not yet one (Imperfect), bytes that are no frame or of another protocol
 * version (Error) or a frame whose checksum fails (VerifyError).
 */
public class ICBleProtocolPacketData {
    public ICBlePacketStatus status;
    public byte[] data;

    public ICBleProtocolPacketData(ICBlePacketStatus status, byte[] data) {
        this.status = status;
        this.data = data;
    }

    public enum ICBlePacketStatus {
        ICBlePacketStatusPerfect,
        ICBlePacketStatusImperfect,
        ICBlePacketStatusError,
        ICBlePacketStatusVerifyError
    }
}
