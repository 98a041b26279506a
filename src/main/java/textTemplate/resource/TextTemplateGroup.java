/*
 * Resource group for text templates that builds one TextTemplateResource per config node, passing
 * along the group's level and path.
 */
package textTemplate.resource;

import app.locale.BaseResourceGroup;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.install2.DbResource;
import app.resource.particle.api.ParticleGroup;

/**
 * 资源配置信息的本地信息封装
 *
 */
public final class TextTemplateGroup extends BaseResourceGroup<TextTemplateResource> implements ParticleGroup {

    public TextTemplateGroup(DbResource appResource) throws Exception {
        super(appResource);
    }

    @Override
    public TextTemplateResource createResource(String key, ResourceConfig.ResourceConfigItem node, LocalizedStrings bundle) throws Exception {
        return new TextTemplateResource(key, getLevel(), getPath(), node, bundle);
    }

}
