/*
 * Shows one list of cleanable items inside a host that must implement
 * OnFragmentInteractionListener, and reports the checked size and all-checked state back to it.
 * The arguments from newInstance pick the source in loadData, which builds a grid or linear
 * adapter and, for database sources, refills it from a LiveData query bound to the view's
 * lifecycle. Every change to checks, whether a tapped box, setAllChecked or newly arrived rows,
 * ends in notifySelectionChanged, which recomputes the totals from the adapter's data. The host
 * reads adapter and hasData directly.
 */
package com.brilanor.supercleaner.module.careful;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.util.AppRestartGuard;
import com.brilanor.supercleaner.base.util.DatabaseManager;
import com.brilanor.supercleaner.data.CleanDataBase;
import com.brilanor.supercleaner.data.ScanResult;
import com.brilanor.supercleaner.data.apps.JunkGroup;
import com.brilanor.supercleaner.data.apps.AppJunk;
import com.brilanor.supercleaner.data.apps.PackageJunk;
import com.brilanor.supercleaner.data.junk.JunkFile;
import com.brilanor.supercleaner.data.picture.Picture;
import com.brilanor.supercleaner.module.detail.DetailAdapter;
import com.brilanor.supercleaner.widget.GridLayoutManagerWrapper;
import com.brilanor.supercleaner.widget.LinearLayoutManagerWrapper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Position -2 loads by type from the picture table. Position -1 loads by type and package. Any
 * other position indexes ScanResult.junkItems.
 */
public class ListFragment extends Fragment {
    //每个Fragment都会注册监听器，当数值大小改变、选中状态改变时所要做的相应操作
    public interface OnFragmentInteractionListener {
        void onSizeChanged(ListFragment fragment, long size);

        void onCheckedChanged(ListFragment fragment, boolean checked);

        void onFragmentMessage(String message);
    }

    /**
     * -2, -1 or an index into ScanResult.junkItems; 0 when arguments are missing.
     */
    private int position;
    //同一个ListFragment复用，所拥有的类型
    public int type;
    /**
     * Null when the fragment was built with newInstanceWithoutPackage.
     */
    private String packageName;

    /**
     * Set in onAttach and cleared in onDetach; the reporting methods assume it is set.
     */
    private OnFragmentInteractionListener listener;
    /**
     * Null until loadData builds one; setAllChecked and notifySelectionChanged return early while
     * it is null.
     */
    public BaseQuickAdapter adapter;

    @BindView(R.id.rv_list_fragment)
    RecyclerView mRecyclerView;

    //列表中是否已加载到数据
    public boolean hasData = false;

    /**
     * Values travel in a Bundle so the framework can recreate the fragment with the same
     * arguments.
     */
    public static ListFragment newInstance(int position, int type, String packageName) {
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("type", type);
        args.putString("packageName", packageName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * packageName is left out, so onCreate reads it as null.
     */
    public static ListFragment newInstanceWithoutPackage(int position, int type) {
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host lacks the listener, since every selection change
        // calls it.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // While AppRestartGuard reports a restart, nothing loads and the list stays without an
        // adapter.
        if (!AppRestartGuard.getInstance().isRestarting()) {
            loadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: position 0, type 0, packageName null.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            type = getArguments().getInt("type");
            packageName = getArguments().getString("packageName");
        }
    }

    /**
     * Three-column grid over items, used for JunkFile and Picture lists. Taps open the item's
     * file; check-box taps copy the box state into the item and recount. The final report gives
     * the host this page's totals even before any rows arrive.
     */
    private <T> void setupGridList(List<T> items) {

        GridLayoutManagerWrapper gridLayoutManager = new GridLayoutManagerWrapper(getContext(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        adapter = new GridDetailAdapter<>(items);
        mRecyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_list_empty);
                /* ==============设置点击监听器============== */
        adapter.setOnItemClickListener((listAdapter, view, position) -> {
            /*================打开相应的文件================*/
            Object o = items.get(position);
            if (o instanceof JunkFile) {
                DatabaseManager.openFile(((JunkFile) o).getFilePath(), getContext());
            }
            if (o instanceof Picture) {
                DatabaseManager.openFile(((Picture) o).getPath(), getContext());
            }

        });
        adapter.setOnItemChildClickListener((listAdapter, view, position) -> {
            if (view instanceof CheckBox) {
                Object o = listAdapter.getItem(position);
                if (o instanceof JunkFile) {
                    ((JunkFile) o).setChecked(((CheckBox) view).isChecked());
                }

                if (o instanceof Picture) {
                    ((Picture) o).setChecked(((CheckBox) view).isChecked());
                }
                notifySelectionChanged();
            }
        });

        notifySelectionChanged();
    }

    //通用list
    private <T> void setupLinearList(List<T> items) {

        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        ((androidx.recyclerview.widget.SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new DetailAdapter<>(items);
        mRecyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_list_empty);

                /* ==============设置点击监听器============== */
        adapter.setOnItemClickListener((listAdapter, view, position) -> {
            Object o = items.get(position);

            if (o instanceof JunkFile) {
                /*================打开相应的文件================*/

                DatabaseManager.openFile(((JunkFile) o).getFilePath(), getContext());
            }
            if (o instanceof AppJunk) {
                AppJunk group = (AppJunk) o;
                // Only type 1 groups open a folder, the one holding the first file's path.
                if (group.type == 1) {
                    JunkFile junkFile = group.junkFiles.get(0);
                    DatabaseManager.openFolder(getContext(), junkFile.getFilePath());
                }
            }
        });


        adapter.setOnItemChildClickListener((listAdapter, view, position) -> {
            if (view instanceof CheckBox) {
                //选中/取消选中item
                Object o = listAdapter.getItem(position);
                if (o instanceof JunkFile) {
                    ((JunkFile) o).setChecked(((CheckBox) view).isChecked());
                    // Kept in memory like the grid checks: a write to the JunkFile table reloaded
                    // every page's rows and dropped the checks made on the other pages.
                }

                // Only JunkFile boxes change an item here; other rows still trigger a recount.
                notifySelectionChanged();
            }

        });


        notifySelectionChanged();
    }

    //决策列表数据的加载方式
    @SuppressWarnings("unchecked")
    private void loadData() {
        // Three sources: position -1 queries JunkFiles by packageName and type, -2 queries
        // pictures by type, and any other position takes a group already held in ScanResult with
        // no query. The list handed to the adapter is kept and refilled in place, so the adapter
        // keeps the same data reference.
        ScanResult scanResult = ScanResult.getInstance();
        LiveData data;
        Observer observer;
        if (position != -2) {
            if (position != -1) {
                // 扫描结果中的分组数据
                MultiItemEntity item = scanResult.junkItems.get(position);
                // A junkItems entry of any other kind leaves the page without an adapter.
                if (item instanceof JunkGroup) {
                    JunkGroup category = (JunkGroup) item;
                    listener.onFragmentMessage(category.name);
                    setupLinearList(category.apps);
                }
                if (item instanceof PackageJunk) {
                    PackageJunk packageJunk = (PackageJunk) item;
                    listener.onFragmentMessage(packageJunk.appName);
                    setupLinearList(packageJunk.files);
                }
                // Scan groups are already in memory, so no LiveData is observed.
                return;
            }
            fileItems = new ArrayList<>();
            // Types 1 and 3 show as a grid, 2 and 4 as a list; other types build no adapter.
            switch (type) {
                case 1:
                case 3:
                    setupGridList(fileItems);
                    break;
                case 2:
                case 4:
                    setupLinearList(fileItems);
                    break;
                default:
                    break;
            }
            //数据库异步观察
            data = CleanDataBase.getDatabase(getActivity()).getJunkFileDao().getCarefulFiles(packageName, type);
            observer = (Observer<List>) list -> {
                if (list != null) {
                    // hasData is what the host checks when choosing the first page to show.
                    hasData = list.size() > 0;
                    // Cleared and refilled rather than replaced, because the adapter holds this
                    // same list; the old rows and their check flags give way to the new ones.
                    fileItems.clear();
                    fileItems.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Recounts so the host's totals follow rows that appear or disappear.
                    notifySelectionChanged();
                }
            };
        } else {
            // Picture pages build a grid only for types 11 to 14.
            detailItems = new ArrayList<>();
            switch (type) {
                case 11:
                case 12:
                case 13:
                case 14:
                    setupGridList(detailItems);
                    break;
                default:
                    break;
            }
            data = CleanDataBase.getDatabase(getActivity()).getPictureDao().queryByType(type);
            observer = (Observer<List>) list -> {
                if (list != null) {
                    hasData = list.size() > 0;
                    detailItems.clear();
                    detailItems.addAll(list);
                    adapter.notifyDataSetChanged();
                    notifySelectionChanged();
                }
            };
        }
        // The observer is tied to this fragment's view and stops when the view is destroyed.
        data.observe(getViewLifecycleOwner(), observer);
    }

    /**
     * Backing lists for the two query sources; loadData sets only the one its position uses.
     */
    private List<JunkFile> fileItems;
    private List<Picture> detailItems;

    //汇总选中大小和全选状态，并通知listener
    private void notifySelectionChanged() {
        // Calls made before loadData builds an adapter report nothing.
        if (adapter == null) {
            return;
        }
        long size = 0;
        @SuppressWarnings("unchecked")
        List<Object> items = adapter.getData();
        // Starts true and turns false on any unchecked JunkFile, AppJunk or Picture; other item
        // types count neither way. Example: a checked 100-byte and an unchecked 200-byte JunkFile
        // give size 100 and false.
        boolean allChecked = true;
        for (Object item : items) {
            if (item instanceof JunkFile) {
                JunkFile file = (JunkFile) item;
                if (file.isChecked()) {
                    size += file.getFileSize();
                } else {
                    allChecked = false;
                }
            }
            if (item instanceof AppJunk) {
                AppJunk group = (AppJunk) item;
                if (group.checked) {
                    size += group.size;
                } else {
                    allChecked = false;
                }
            }
            if (item instanceof Picture) {
                Picture picture = (Picture) item;
                if (picture.isChecked()) {
                    size += picture.getSize();
                } else {
                    allChecked = false;
                }
            }
        }
        //列表为空时不算全选
        allChecked = adapter.getData().size() == 0 ? false : allChecked;
        // Both callbacks fire on every recount, even when nothing changed.
        listener.onSizeChanged(this, size);
        listener.onCheckedChanged(this, allChecked);
    }

    //点击全选/非全选按钮时作的ui变化
    public void setAllChecked(boolean checked) {


        // Select-all on a page with no adapter yet does nothing.
        if (adapter == null) {
            return;
        }
        applyCheckedToAll(checked);
        notifySelectionChanged();
    }

    /**
     * Only JunkFile and Picture entries change, and only in memory. AppJunk entries keep their
     * state.
     */
    private void applyCheckedToAll(boolean checked) {
        // Flags change only on these in-memory objects, the same ones the host's clean reads.
        List<Object> items = adapter.getData();
        for (Object item : items) {
            if (item instanceof JunkFile) {
                ((JunkFile) item).setChecked(checked);
            }
            if (item instanceof Picture) {
                ((Picture) item).setChecked(checked);
            }
        }
        // Redraws every cell so the boxes show the new flags.
        adapter.notifyDataSetChanged();
    }
}
