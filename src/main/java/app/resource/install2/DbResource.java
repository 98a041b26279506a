package app.resource.install2;

import app.resource.model.ResourceNode;

/**
 * <p>保存在数据库中的资源</p>
 */

public interface DbResource extends ResourceNode {

}
