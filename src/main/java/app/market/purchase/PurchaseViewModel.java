/*
 * Loads purchasable plans for a paywall screen and publishes them through LiveData. refresh checks
 * connectivity, then fetchSkus asks the market API for plan ids, setSkuIds adds discount ids, and
 * queryPermanentSkus fetches one-time product details before handing off to
 * queryPurchasesFromServer for subscription details. splitDiscountSkus and arrangeSkuDetails then
 * divide the results into regular and discount lists. skuIds, skuDetails and requesting are shared
 * across these asynchronous callbacks, and setSkuIds clears both lists before each chain starts.
 * Audit entries load separately, in parallel with the plans.
 */
package app.market.purchase;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.cydalin.user.market.bean.AuditBean;
import com.cydalin.user.market.bean.SkuBean;

import app.base2.BaseViewModel;
import com.cydalin.mid.utils.CollectionUtils;
import app.json.JsonUtils;
import app.log.LogManager;
import app.network.NetworkUtils2;
import app.purchase.api.MarketApiClient;
import app.user.api.ResultCallback;
import app.net.api.WeakResultCallback;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import purchase.google.BillingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchaseViewModel extends BaseViewModel {
   public static String TAG="q";
   /**
    * Taken from sku_id_selected of the highest-ordered server entry in fetchSkus.
    */
   public String selectedSkuId;
   /**
    * Ids sent to both billing queries, rebuilt by setSkuIds on each run.
    */
   public List<String> skuIds=new ArrayList<>();
   /**
    * Accumulates details from the one-time and subscription queries, is then replaced by
    * splitDiscountSkus with only the regular plans, and is reordered in place by
    * arrangeSkuDetails.
    */
   public List<SkuDetails> skuDetails=new ArrayList<>();
   public List<SkuDetails> discountSkus=new ArrayList<>();
   /**
    * 0 when the default plan ids are used, 1 when the server supplied them.
    */
   public int skuType=0;
   public MutableLiveData<List<SkuDetails>> skuListLiveData=new MutableLiveData<>();
   public MutableLiveData<List<SkuDetails>> discountListLiveData =new MutableLiveData<>();
   public MutableLiveData<List<AuditBean>> auditLiveData=new MutableLiveData<>();

   /**
    * Makes a second queryPurchasesFromServer call return at once while a subscription query is
    * pending; it is cleared in both branches of that callback.
    */
   public boolean requesting;
   public MutableLiveData<SkuDetails> selectedSkuLiveData=new MutableLiveData<>();
   /**
    * 1 is posted when refresh finds no network, 2 when either billing query returns a service
    * error code.
    */
   public MutableLiveData<Integer> statusLiveData=new MutableLiveData<>();
   /**
    * Does nothing when no list has been posted or the position is at or past its end.
    */
   public void selectSku(int position){
      if(getSkuListLiveData().getValue()==null||position>=getSkuListLiveData().getValue().size()){
         return;
      }
      setSelectedSku(getSkuListLiveData().getValue().get(position));
   }

   public void refresh(Context context){
      if(!NetworkUtils2.isNetworkAvailable(context)){
         statusLiveData.setValue(1);
         return;
      }
      fetchSkus();
      loadAuditList();
   }
   public void setSelectedSku(SkuDetails selectedSku) {
      selectedSkuLiveData.setValue(selectedSku);
   }

   /**
    * Example: an empty or null list gives pro_monthly, pro_annual and pro_permanently plus
    * pro_permanently_20off and pro_annual_20off_3dayfree_a, while a server list without
    * pro_permanently only gains pro_monthly_d_20off.
    */
   public final void setSkuIds(List<String> skuList,int skuType) {
      this.skuType=skuType;
      // Both lists are cleared so that details from an earlier run are not mixed into the new one.
      skuIds.clear();
      skuDetails.clear();
      if (CollectionUtils.isEmpty(skuList)) {
         skuIds.add("pro_monthly");
         skuIds.add("pro_annual");
         skuIds.add("pro_permanently");
         this.skuType=0;
      } else {
         skuIds.addAll(skuList);
      }
      // Discount SKUs are queried alongside the regular ones
      if(skuIds.contains("pro_permanently")){
         skuIds.add("pro_permanently_20off");
         skuIds.add("pro_annual_20off_3dayfree_a");
      }else {
         skuIds.add("pro_monthly_d_20off");
      }
      queryPermanentSkus();
   }


   public final void loadAuditList(){
      // Errors are ignored, which leaves auditLiveData unchanged.
      MarketApiClient.fetchAudit().enqueue(new WeakResultCallback<ArrayList<AuditBean>>(new ResultCallback<ArrayList<AuditBean>>() {
         @Override
         public void onError(int code, String msg) {
         }

         @Override
         public void onSuccess(ArrayList<AuditBean> data) {
            auditLiveData.setValue(data);
         }
      }));
   }

   /**
    * Writes items into fixed slots by sku id prefix. With a weekly plan the order is monthly,
    * weekly, annual; otherwise it is annual, monthly, permanent. Example without a weekly plan:
    * [monthly, annual, permanently] becomes [monthly, monthly, permanently] after the first item,
    * then [annual, monthly, permanently]. Items that match no rule keep their old slot, and the
    * first entry becomes the selection.
    */
   public final void arrangeSkuDetails(int skuType){
      // With no details there is nothing to show, so observers receive null.
      if(CollectionUtils.isEmpty(skuDetails)){
         skuListLiveData.setValue(null);
         return;
      }
      // The loop iterates over this copy because it overwrites entries of skuDetails.
      List<SkuDetails> skus=new ArrayList<>(skuDetails);
      LogManager.debug(TAG, "SkuDetails ==> "+ JsonUtils.toJson(skus));
      boolean hasWeekly=false;
      try {
         for(int i=0;i<skus.size();i++){
            if(skus.get(i).getSku().contains("pro_weekly")){
               hasWeekly=true;
               break;
            }
         }
      }catch (Exception e){

      }
      // Order the plans for display; missing slots are skipped by the catch below
      try {
         // set throws when the list has fewer entries than the target slot, which ends the loop at
         // that item; slots filled before it are kept.
         for (SkuDetails item : skus) {

            String skuId = item.getSku();
            if (hasWeekly ) {
               if (skuId.contains("pro_monthly")) {
                  skuDetails.set(0, item);
               }  else if (skuId.contains("pro_weekly")){
                  skuDetails.set(1, item);
               }else if(skuId.contains("pro_annual")){
                  skuDetails.set(2, item);
               }
            }else {
               if (skuId.contains("pro_annual")) {
                  skuDetails.set(0, item);
               }  else if (skuId.contains("pro_monthly")){
                  skuDetails.set(1, item);
               }else if(skuId.contains("pro_permanently")){
                  skuDetails.set(2, item);
               }
            }
         }
      }catch (Exception e){
      }
      // This posts the list object itself, so a later setSkuIds clear also empties the value held
      // here.
      skuListLiveData.setValue(skuDetails);
      if (!CollectionUtils.isEmpty(skuDetails)) {
         selectedSkuLiveData.setValue(skuDetails.get(0));
      }
   }

   public MutableLiveData<List<AuditBean>> getAuditLiveData() {
      return auditLiveData;
   }

   public MutableLiveData<Integer> getStatusLiveData() {
      return statusLiveData;
   }

   public MutableLiveData<List<SkuDetails>> getDiscountLiveData(){
      return discountListLiveData;
   }

   /**
    * Only ids containing pro_permanently, which also covers pro_permanently_20off, are queried as
    * one-time products; with none, the chain skips straight to the subscription query.
    */
   public final void queryPermanentSkus() {
      List<String> permanentSkus = new ArrayList<>();
      for (String skuId : skuIds) {
         if(!TextUtils.isEmpty(skuId)&&(skuId.contains("pro_permanently")||skuId.contains("pro_permanently_20off"))){
            permanentSkus.add(skuId);
         }
      }
      if(CollectionUtils.isEmpty(permanentSkus)){
         queryPurchasesFromServer();
         return;
      }
      BillingManager.getInstance().queryInAppSkuDetails(permanentSkus, new SkuDetailsResponseListener() {
         @Override
         public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            // -1, -3 and 2 are the Play Billing service-disconnected, service-timeout and
            // service-unavailable codes; on these the chain stops before the subscription query.
            if (billingResult.getResponseCode() == -1 || billingResult.getResponseCode() == -3 || billingResult.getResponseCode() == 2) {
               statusLiveData.setValue(2);
               return;
            }
            if(!CollectionUtils.isEmpty(skuDetailsList)){
               skuDetails.addAll(skuDetailsList);
            }
            queryPurchasesFromServer();
         }
      });
   }

   public final void queryPurchasesFromServer() {
      if(requesting){
         return;
      }
      requesting=true;
      // Every id in skuIds is sent as a subscription, including the permanent ids already queried
      // as one-time products.
      BillingManager.getInstance().querySubsSkuDetails(skuIds, new SkuDetailsResponseListener() {
         @Override
         public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            if (billingResult.getResponseCode() == -1 || billingResult.getResponseCode() == -3 || billingResult.getResponseCode() == 2) {
               statusLiveData.setValue(2);
               requesting=false;
               return;
            }
            if(!CollectionUtils.isEmpty(skuDetailsList)){
               skuDetails.addAll(skuDetailsList);
            }
            // Discount ids also contain regular prefixes such as pro_annual, so they are split out
            // first to keep them from taking a slot in arrangeSkuDetails.
            splitDiscountSkus();
            arrangeSkuDetails(skuType);
            requesting=false;
         }
      });
   }

   public final void fetchSkus() {
      MarketApiClient.fetchSkuList().enqueue(new WeakResultCallback<ArrayList<SkuBean>>(new ResultCallback<ArrayList<SkuBean>>() {
         @Override
         public void onError(int code, String msg) {
            LogManager.error(TAG, "response fail: --->code=" + code + " msg=" + msg);
            // Any API failure falls back to the default plan list.
            setSkuIds(null,0);
         }

         @Override
         public void onSuccess(ArrayList<SkuBean> data) {
            LogManager.debug(TAG, "response suc: list size == 0");
            if (CollectionUtils.isEmpty(data)) {
               setSkuIds(null,0);
            } else {
               // Highest order first
               Collections.sort(data, (o1, o2) -> Integer.valueOf(o2.getOrder()).compareTo(o1.getOrder()));
               LogManager.debug(TAG, "data --->" + JsonUtils.toJson(data));
               // After sorting, only the first entry, the one with the largest order, supplies
               // plan ids; for orders 1, 5 and 3 that is the entry with 5.
               List<String> skuIds = data.get(0).getSku_ids();
              if (!CollectionUtils.isEmpty(skuIds)) {
                 selectedSkuId=data.get(0).getSku_id_selected();
                 setSkuIds(skuIds,1);
              } else {
                 setSkuIds(null,0);
              }
            }
         }
      }));
   }

   /**
    * Moves details whose id contains any of the three discount names into discountSkus and rebinds
    * skuDetails to a new list of the rest. discountSkus is cleared and refilled as the same
    * object, so the list already held by discountListLiveData changes too.
    */
   public final void splitDiscountSkus(){
      if(CollectionUtils.isEmpty(skuDetails)){
         return;
      }
      discountSkus.clear();
      List<SkuDetails>  skuDeatilList=new ArrayList<>();
      for(int i=0;i<skuDetails.size();i++){
            if(skuDetails.get(i).getSku().contains("pro_monthly_d_20off")
                ||skuDetails.get(i).getSku().contains("pro_annual_20off_3dayfree_a")||skuDetails.get(i).getSku().contains("pro_permanently_20off")){
               discountSkus.add(skuDetails.get(i));
            }else {
               skuDeatilList.add(skuDetails.get(i));
            }
      }
      skuDetails=skuDeatilList;
      discountListLiveData.setValue(discountSkus);
   }


   public MutableLiveData<SkuDetails> getSelectedSkuLiveData() {
      return selectedSkuLiveData;
   }

   public MutableLiveData<List<SkuDetails>> getSkuListLiveData() {
      return skuListLiveData;
   }

   @Override
   public void onCleared() {
      super.onCleared();
   }
}
