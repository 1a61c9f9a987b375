/*
 * Shows a capped list of goods, newest first, and lets the host take them one at a time through an
 * introduce cycle. Each bind derives firstPendingIndex as the lowest bound position whose goods is
 * not yet introduced or is being introduced, and a button click is accepted only on that row.
 * Accepted clicks go to updateExplainState, which updates the row's views and reports a start or a
 * finish to the GoodsItemListener. Finishing moves firstPendingIndex down one row, and inserting
 * at the top shifts it as well, so it keeps pointing at the same goods.
 */
package app.live.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.teltalor.LiveLib.AlnoVex.model.base.PCGoods;
import com.teltalor.LiveLib.R;

import java.util.LinkedList;
import java.util.Locale;

import lib.live.core.ui.common.base.util.ImageLoader;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {
    public LinkedList<PCGoods>         goods;
    public GoodsItemListener           listener;
    public Context                     context;
    // position of the first goods whose introduction is not finished; only it may be toggled
    public int                         firstPendingIndex;

    public GoodsAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        goods = new LinkedList<>();
        // Integer.MAX_VALUE means no pending row has been bound yet; no adapter position can equal
        // it, so every click is refused until a bind sets the index.
        firstPendingIndex = Integer.MAX_VALUE;
    }

    public interface GoodsItemListener {
        void onIntroduceStarted(PCGoods goods);
        void onIntroduceFinished(PCGoods goods);
    }

    @Override
    public int getItemCount() {
        return goods != null ? goods.size() : 0;
    }

    /**
     * Until this is called with a non-null listener, clicks only show a toast and
     * updateExplainState does nothing.
     */
    public void setOnGoodsItemProcessedListener(GoodsItemListener listener) {
        this.listener = listener;
    }

    public boolean addGoods(PCGoods goods) {
        // The list is capped at 30, and a goods past the cap is dropped with false returned and
        // the list left unchanged.
        if (this.goods.size() >= 30) {
            return false;
        }

        for (PCGoods g : this.goods) {
            // A goods with the same id as one already listed is rejected.
            if (g.getId()==goods.getId())
                return false;
        }

        // The newest goods goes to position 0 and every existing row shifts down by one, and so
        // does firstPendingIndex once a row has set it.
        this.goods.add(0, goods);
        if (firstPendingIndex != Integer.MAX_VALUE) {
            firstPendingIndex++;
        }
        notifyItemInserted(0);
        return true;
    }

    @Override
    @NonNull
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pik_trtcliveroom_item_goods_info, parent, false);

        GoodsViewHolder holder = new GoodsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final GoodsViewHolder holder, final int position) {
        final PCGoods goods = this.goods.get(position);
        if (goods == null) {
            return;
        }

        holder.nameText.setText(goods.getName());
        holder.detailText.setText(goods.getDetail());
        // The price is divided by 100 and shown with two decimals in US format, so getPrice() of
        // 1999 gives "¥ 19.99".
        holder.priceText.setText(String.format(Locale.US, "¥ %.2f", (double)goods.getPrice()/100));

        // The original price is drawn struck through next to the current one.
        holder.orgPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.orgPriceText.setText(String.format(Locale.US, "¥ %.2f", (double)goods.getOrgPrice()/100));
        holder.indexText.setText(""+goods.getIndex());

        ImageLoader.loadImage(context, holder.pictureView, goods.getPictureURL(), R.drawable.trtcliveroom_bg_cover);

        if (goods.getExplainStatus() == PCGoods.EXPLAIN_STATUS_BEFORE) {
            holder.introduceButton.setText(context.getString(R.string.pik_liveroom_goods_btn_start_introduce));
            holder.introduceButton.setBackgroundResource(R.drawable.pik_btn_liveroom_goods_intro_off);
            holder.introduceButton.setVisibility(View.VISIBLE);
            holder.stateText.setText(context.getString(R.string.pik_liveroom_goods_tv_not_introduce));
            // Only the minimum is kept, so binding rows in any order leaves the index at the
            // topmost pending row seen so far; binding rows 3 and then 1 gives 1.
            firstPendingIndex = Math.min(position, firstPendingIndex);
        } else if (goods.getExplainStatus() == PCGoods.EXPLAIN_STATUS_IN) {
            holder.introduceButton.setText(context.getString(R.string.pik_liveroom_goods_btn_stop_introduce));
            holder.introduceButton.setBackgroundResource(R.drawable.pik_btn_liveroom_goods_intro_on);
            holder.introduceButton.setVisibility(View.VISIBLE);
            holder.stateText.setText(context.getString(R.string.pik_liveroom_goods_tv_in_introduce));
            firstPendingIndex = Math.min(position, firstPendingIndex);
        } else if (goods.getExplainStatus() == PCGoods.EXPLAIN_STATUS_AFTER) {
            holder.introduceButton.setText(context.getString(R.string.pik_liveroom_goods_btn_start_introduce));
            holder.introduceButton.setBackgroundResource(R.drawable.pik_btn_liveroom_goods_intro_off);
            // Introduced goods get no button and never lower firstPendingIndex.
            holder.introduceButton.setVisibility(View.GONE);
            holder.stateText.setText(context.getString(R.string.pik_liveroom_goods_tv_has_introduced));
        }

        // The click compares the row's position at click time against the current
        // firstPendingIndex.
        holder.introduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click shows a long toast and nothing else.
                if (listener == null) {
                    ToastUtils.showLong("开启直播之后才能讲解商品");
                    return;
                }

                if (holder.getAdapterPosition() == firstPendingIndex) {
                    updateExplainState(goods, holder);
                } else if (holder.getAdapterPosition() != firstPendingIndex) {
                    // A click on any row other than the pending one only shows a long toast.
                    ToastUtils.showLong("请按顺序结束之前的商品讲解");
                }
            }
        });
    }

    /**
     * Holds the views of one goods row, looked up once for each created view.
     */
    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView detailText;
        public TextView priceText;
        public TextView orgPriceText;
        public TextView indexText;
        public TextView stateText;
        public ImageView pictureView;
        public TextView introduceButton;

        public GoodsViewHolder(View itemView) {
            super(itemView);

            pictureView = itemView.findViewById(R.id.pik_im_goods_item_picture);
            nameText = itemView.findViewById(R.id.pik_tv_goods_item_name);
            detailText = itemView.findViewById(R.id.pik_tv_goods_item_detail);
            orgPriceText = itemView.findViewById(R.id.pik_tv_goods_item_orgPrice);
            priceText = itemView.findViewById(R.id.pik_tv_goods_item_price);
            indexText = itemView.findViewById(R.id.pik_tv_goods_list_item_index);
            stateText = itemView.findViewById(R.id.pik_tv_goods_item_introduce_state);
            introduceButton = itemView.findViewById(R.id.pik_btn_goods_item_start_introduce);
        }
    }

    /**
     * Acts on the status the goods holds now: BEFORE shows the row as in progress and IN shows it
     * as done. It changes only the views and firstPendingIndex, not the goods' status.
     */
    public final void updateExplainState(PCGoods goods, GoodsViewHolder holder) {
        if (listener==null) return;

        if (goods.getExplainStatus()==PCGoods.EXPLAIN_STATUS_BEFORE) {
            holder.introduceButton.setText(context.getString(R.string.pik_liveroom_goods_btn_stop_introduce));
            holder.introduceButton.setBackgroundResource(R.drawable.pik_btn_liveroom_goods_intro_on);
            holder.stateText.setText(context.getString(R.string.pik_liveroom_goods_tv_in_introduce));
            // Starting leaves firstPendingIndex on this row, so the next accepted click is on the
            // same row.
            listener.onIntroduceStarted(goods);
        } else if (goods.getExplainStatus()==PCGoods.EXPLAIN_STATUS_IN) {
            holder.introduceButton.setVisibility(View.GONE);
            holder.stateText.setText(context.getString(R.string.pik_liveroom_goods_tv_has_introduced));
            // Finishing passes the turn to the next row down; with rows 0 to 2 pending and the
            // index at 0, finishing row 0 makes row 1 the clickable one.
            firstPendingIndex++;
            listener.onIntroduceFinished(goods);
        }
    }
}
