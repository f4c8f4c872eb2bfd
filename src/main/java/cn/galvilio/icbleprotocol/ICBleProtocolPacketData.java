package cn.galvilio.icbleprotocol;

/**
 * What ICBleProtocol.addData made of the bytes so far: a whole frame (Perfect, in data), not yet
 * one (Imperfect), bytes that are no frame (Error) or a frame whose checksum fails (VerifyError).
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
