/*
 * Lists effect clips, one row per clip, each with its cover image and a nested vertical list of
 * that clip's properties. Each bind casts the clip to EffectClip, turns every property into a
 * TemplateItem and gives the nested list a fresh TemplatePropertyAdapter, whose checkboxes then
 * edit those properties in place.
 */
package app.template.project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.template.bean.TemplateItem;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.EffectProp;
import com.cydalin.mid.effect.EffectClip;

import com.bumptech.glide.Glide;
import app.sollaren.presenter.SollaRenAdjustPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板调节项适配器，模板项目下的EffectClip总体适配器
 */
public class ClipAdapter extends RecyclerView.Adapter<ClipAdapter.ClipViewHolder> {

    public final Context context;
    /**
     * Replaced by setClips with the caller's own list, not a copy.
     */
    public List<Clip> clips = new ArrayList<>();

    public ClipAdapter(Context context) {
        this.context = context;
        clips = new ArrayList<>();
        SollaRenAdjustPresenter adjustPresenter = new SollaRenAdjustPresenter();
    }

    /**
     * Only stores the reference; the caller must notify afterwards, as the settings dialog's
     * refresh does.
     */
    public void setClips(List<Clip> clips) {
        this.clips = clips;
    }

    @Override
    public void onBindViewHolder(ClipViewHolder holder, int position) {
        // The cast requires every clip given to this adapter to be an EffectClip.
        final EffectClip clip = (EffectClip) clips.get(position);
        Glide.with(context).load(clip.getCoverImageUri()).into(holder.coverView);
        // A new layout manager and adapter are built on every bind, so the nested list is rebuilt
        // from the clip's current properties each time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        holder.propertyList.setLayoutManager(layoutManager);
        TemplatePropertyAdapter adapter = new TemplatePropertyAdapter(context);
        holder.propertyList.setAdapter(adapter);
        List<EffectProp> properties = clip.getProperties();
        List<TemplateItem> list = new ArrayList<>();
        // addHidden is true, so props with isShow off still get a row where their show box can be
        // ticked again.
        buildTemplateItems(properties, list, clip, true);
        adapter.setTemplateItems(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends one TemplateItem per prop to the caller's list, in prop order; when addHidden is
     * false, props with isShow off are skipped.
     */
    public void buildTemplateItems(List<EffectProp> properties, List<TemplateItem> list, EffectClip clip, boolean addHidden) {
        for(EffectProp prop : properties) {
            if (!prop.isShow && !addHidden) continue; // 是否只添加isShow=true的属性
            TemplateItem item = new TemplateItem();
            item.setData(prop, clip);
            list.add(item);
        }
    }

    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.item_template_setting, parent, false);
        return new ClipViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    public class ClipViewHolder extends RecyclerView.ViewHolder {

        public final ImageView coverView;
        public final RecyclerView propertyList;

        public ClipViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_effect_icon);
            propertyList = itemView.findViewById(R.id.layout_data);
        }
    }

}
