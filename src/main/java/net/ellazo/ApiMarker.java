package net.ellazo;

/**
 * 定义API 服务接口的标识
 */
public interface ApiMarker {
}
