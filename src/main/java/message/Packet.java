package message;

/**
 * 网关报文
 * <p>
 * 由{@link Packer}封装{@link Letter}后生成的报文数据包
 */
public final class Packet
{
    public final boolean compressed;
    public final byte[] data;

    public Packet(boolean compressed, byte[] data)
    {
        this.compressed = compressed;
        this.data = data;
    }

    /**
     * 获取报文是否压缩
     *
     * @return true: 报文压缩, false: 报文未压缩
     */
    public boolean getCompressed()
    {
        return compressed;
    }

    /**
     * 获取报文数据
     *
     * @return 报文数据
     */
    public byte[] getData()
    {
        return data;
    }
}
