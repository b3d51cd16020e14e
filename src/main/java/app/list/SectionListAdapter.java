/*
 * Feeds a RecyclerView from one flat list, items, in which marker strings stand for the list
 * header, footer, load-more row and empty row, and maps stand for section headers and data cells.
 * getItemViewType turns each entry into a negative sentinel code or a positive layout resource id
 * read from the map's cit_cell_id. onCreateViewHolder inflates the matching layout into one of the
 * inner holder classes. onBindViewHolder pairs each control config of the row's ControlRegistry
 * with the view found in the holder, feeds the row map to it, registers the controls with the
 * fragment, and keeps selection in step with listControl.selectionMap and the session. Section
 * headers expand or collapse by splicing rows from expandableItems into items, and opening a swipe
 * row closes the one opened before.
 */
package app.list;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.config.ControlUtils;
import app.download.ControlTypeChecks;
import app.download.ResourceUtils;
import listeners.FocusListener;
import app.melrolin.ControlDetails;
import app.melrolin.ControlRegistry;
import app.melrolin.HbCheckBox;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import app.melrolin.HbToggleButton;
import listeners.ItemClickListener;
import logging.Logger;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.widgets.citlistview.SwipeLayout;
import com.teldavo.widgets.citlistview.SwipeListenerHost;
import com.teldavo.widgets.citlistview.stickyheader.LayoutManager;
import com.renmetra.lib.uicontrols.DataPickerView;
import com.renmetra.lib.uicontrols.HbListView;

import picker.MultiSelectionPicker;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Responsible to bind data for MelroLin inside table view cell.
 */

public final class SectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeListenerHost.SwipeStateListener
{

    /**
     * Source of the child rows a section header inserts on expand, indexed from the header's
     * section/first/item up to child/count - 1 rows further.
     */
    public List<?> expandableItems;
    /**
     * Cell configs keyed by the positive view type, which is the layout resource id taken from a
     * row's cit_cell_id; getItemViewType and the data-cell bind look the current cell up here.
     */
    public final LinkedHashMap<Integer, ControlRegistry> cellConfigsById = new LinkedHashMap<>();
    /**
     * Configs for section headers, the list header, the footer and the empty row; each one is
     * shared by every holder of its kind, so each bind overwrites its control values.
     */
    public ControlRegistry sectionConfig;
    public ControlRegistry headerConfig;
    public ControlRegistry footerConfig;
    public ControlRegistry emptyConfig;
    /**
     * Either an ArrayList whose first element is the header map, or that map alone; the header
     * bind stamps the row position into the map.
     */
    public Object headerData;
    public Object footerData;
    /**
     * Config of the row currently being bound; both getItemViewType and onBindViewHolder assign
     * it, so it only means something during a single call.
     */
    public ControlRegistry currentCell;
    /**
     * Id name, resolved with getIdentifier and type id, of the single-selection control in each
     * cell; blank turns single selection off.
     */
    public String primaryButtonName;
    /**
     * Id name of the multiple-selection control in each cell; blank turns that pass off.
     */
    public String secondaryButtonName;
    /**
     * Resource name of the control in a section header that toggles expansion; when null, a tap
     * anywhere on the header row toggles it.
     */
    public String expandButtonName;

    /**
     * Rows shown by the list. toggleExpand inserts and removes entries in place, so positions
     * after an expanded or collapsed header shift.
     */
    public List items;

    /**
     * valueKey values restored from the session for multiple selection; setItems empties it for
     * every new list.
     */
    public AbstractList selectedValues;
    /**
     * Raw comma-separated session string that selectedValues was split from.
     */
    public String selectedValuesRaw;
    /**
     * Row key whose value identifies a row in the selection map and in the session.
     */
    public String valueKey;

    /**
     * Background colour given to both kinds of load-more row.
     */
    public int backgroundColor;
    /**
     * Its resourceName is passed to handleControlData when a control reads row data.
     */
    public ControlDetails dataBinder;
    /**
     * Row currently swiped open, or null; read and replaced by the swipe listener of every
     * ItemViewHolder.
     */
    public SwipeLayout openSwipeLayout;
    /**
     * Row key whose string value decides whether a row can be swiped right to reveal the delete
     * button; blank binds the delete handler on every row without touching swipe.
     */
    public String swipeKey;
    /**
     * Only its emptiness is read here: when empty, every data row gets the default cell code -9001
     * and cit_cell_id is not read.
     */
    public LinkedHashMap<String, Object> cellConfigs = new LinkedHashMap<>();
    /**
     * Copied from the list control whenever a SectionHeaderViewHolder is created; false means
     * opening a section first collapses the one already open.
     */
    public boolean multipleExpandable;
    /**
     * A blank sectionLayoutName selects view_section_header and a text-only header showing
     * sectionKey.
     */
    public String sectionLayoutName;
    public String headerLayoutName;
    public String footerLayoutName;
    /**
     * When null, no default cell can be created and onCreateViewHolder returns null for code
     * -9001.
     */
    public String emptyLayoutName;
    /**
     * Row key holding the selected flag, written by setItemSelected and read by the
     * multiple-selection pass.
     */
    public String selectedKey;
    /**
     * Package used to resolve every layout and id name through getIdentifier.
     */
    public String packageName;
    public CITCoreFragment fragment;
    public CITCoreActivity activity;
    public ItemClickListener itemClickListener;
    /**
     * Drawable resource for section header rows; both 0 and -1 mean none is applied.
     */
    public int sectionBackground;
    /**
     * Section index given to marker string rows when fixed headers are on.
     */
    public int headerOffset;
    /**
     * Chooses between the tap-to-load row (-9004) and the load-on-bind row (-9005) for the
     * page_tye marker.
     */
    public boolean loadMoreEnabled;
    /**
     * Used for inflation and resource lookups, while activity is what controls and swipe rows are
     * attached to.
     */
    public CITCoreActivity hostActivity;
    public final HbListView listControl;
    public boolean swipeDeleteEnabled = false;
    /**
     * Handed to the selection click listeners along with this adapter.
     */
    public RecyclerView recyclerView;
    /**
     * Wrapped as is, not inflated, for code -9006, so setEmptyView has to run before such a row is
     * created.
     */
    public View emptyView = null;

    /**
     * Position of the open section in single-expand mode, -1 when none; with expandedChildCount it
     * lets toggleExpand collapse that section before opening another.
     */
    public int expandedPosition = -1;
    public int expandedChildCount;

    /**
     * Position of the single selected row, -1 before any; once set, primary-button binds only
     * compare against it and stop reading the session.
     */
    public int selectedPosition = -1;

    /**
     * Stores the list control and zeroes expandedChildCount; every other field keeps its declared
     * default until assigned.
     */
    public SectionListAdapter(HbListView listControl)
    {
        super();
        new LinkedHashMap<>();
        new LinkedHashMap<>();
        this.listControl = listControl;

        expandedChildCount = 0;

    }

    /**
     * Maps the four marker strings to fixed labels and otherwise returns the row map's
     * section/data value as text; String.valueOf turns a missing key into the text null.
     */
    @Override
    public final String getSectionTitle(int position)
    {
        if (items.get(position) instanceof String && "header_type".equalsIgnoreCase(items.get(position).toString()))
        {
            return "Header";
        }
        if (items.get(position) instanceof String && "footer_type".equalsIgnoreCase(items.get(position).toString()))
        {
            return "Footer";
        }
        if (items.get(position) instanceof String && "page_tye".equalsIgnoreCase(items.get(position).toString()))
        {
            return "Page Type";
        }
        if (items.get(position) instanceof String && "empty_type".equalsIgnoreCase(items.get(position).toString()))
        {
            return "Empty";
        }
        return String.valueOf(((LinkedHashMap<String, Object>) items.get(position)).get("section/data"));
    }

    /**
     * Wraps one row in a new one-element list, or returns an empty list when items is null or
     * empty.
     */
    public final ArrayList<Object> getItemAsList(int position)
    {
        ArrayList<Object> list = new ArrayList<>();
        List items = this.items;
        if (items != null && items.size() > 0)
        {
            list.add(this.items.get(position));
        }
        return list;
    }

    /**
     * Replaces the rows and resets multiple selection. When valueKey is set and the list control
     * has a session key with a non-blank stored value, selectedValues is rebuilt from it; for
     * example a stored "a , b,c" splits into [a, b, c] because the pattern also swallows spaces
     * around each comma.
     */
    public final void setItems(ArrayList items)
    {
        this.items = items;
        List list = selectedValues;
        // An existing list is cleared in place rather than replaced.
        if (list == null)
        {
            selectedValues = new ArrayList<>();
        } else
        {
            list.clear();
        }
        if (valueKey != null)
        {
            if (listControl.getMultipleSelectionSessionKey() != null && !listControl.getMultipleSelectionSessionKey().isEmpty())
            {
                selectedValuesRaw = fragment.getSessionHelper().getValue(listControl.getMultipleSelectionSessionKey());
                if (!CITActivity.isBlank(selectedValuesRaw))
                {
                    // Wrapped in a LinkedList so the result can grow and shrink; Arrays.asList
                    // alone is fixed-size.
                    selectedValues = new LinkedList<>(Arrays.asList(selectedValuesRaw.split("\\s*,\\s*")));
                }
            }
        }
    }

    public void setEmptyView(View emptyView)
    {
        this.emptyView = emptyView;

    }

    /**
     * Positive view types are layout resource ids and are inflated straight into data cells; other
     * types are the sentinel codes from getItemViewType. ItemViewHolder casts its root to
     * SwipeLayout, so data and default cell layouts need a SwipeLayout root.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = null;
        int layoutResourceId = 0;
        if (viewType > 0)
        {
            view = LayoutInflater.from(hostActivity).inflate(viewType, parent, false);
            view.getAlpha();
            return new ItemViewHolder(view);
        } else
        {


            switch (viewType)
            {
                // section header
                case -9007:
                {


                    // view_section_header is used when no custom layout is named, and the bind
                    // then treats its root as a TextView.
                    if (!CITActivity.isBlank(sectionLayoutName))
                    {
                        layoutResourceId = hostActivity.getResources().getIdentifier(sectionLayoutName, "layout", packageName);
                    } else
                        layoutResourceId = hostActivity.getResources().getIdentifier("view_section_header", "layout", packageName);

                    view = LayoutInflater.from(hostActivity).inflate(layoutResourceId, parent, false);


                    // Both 0 and -1 mean no background is set.
                    if (sectionBackground != -1 && sectionBackground != 0) view.setBackgroundResource(sectionBackground);
                    return new SectionHeaderViewHolder(view);


                }
                // list footer
                case -9003:
                {
                    // Only the footer name is lower-cased before lookup; it is inflated with a
                    // null parent, so the root's XML layout params are not applied.
                    layoutResourceId = hostActivity.getResources().getIdentifier(footerLayoutName.toLowerCase(), "layout", packageName);
                    view = LayoutInflater.from(hostActivity).inflate(layoutResourceId, null, false);
                    return new FooterViewHolder(view);

                }
                // list header
                case -9002:
                {
                    layoutResourceId = hostActivity.getResources().getIdentifier(headerLayoutName, "layout", packageName);
                    view = LayoutInflater.from(hostActivity).inflate(layoutResourceId, parent, false);
                    return new HeaderViewHolder(view);

                }

                // default cell
                case -9001:
                {
                    if (emptyLayoutName == null)
                    {
                        return null;
                    }

                    layoutResourceId = hostActivity.getResources().getIdentifier(emptyLayoutName, "layout", packageName);
                    view = LayoutInflater.from(hostActivity).inflate(layoutResourceId, parent, false);
                    view.getAlpha();
                    return new ItemViewHolder(view);

                }
                // empty data
                case -9006:
                {

                    // Every empty row holder wraps the one view passed to setEmptyView.
                    return new EmptyViewHolder(emptyView);

                }
                // interactive load more
                case -9004:
                {
                    // LoadMoreViewHolder makes this row ask for the next page when tapped.
                    layoutResourceId = hostActivity.getResources().getIdentifier("view_loadmore_interactive", "layout", packageName);
                    view = LayoutInflater.from(hostActivity).inflate(layoutResourceId, parent, false);
                    view.setBackgroundColor(backgroundColor);
                    return new LoadMoreViewHolder(view);
                }

                // non-interactive load more
                case -9005:
                {
                    // This row asks for the next page when bound, without any tap.
                    layoutResourceId = hostActivity.getResources().getIdentifier("view_loadmore_non_interactive", "layout", packageName);
                    view = LayoutInflater.from(hostActivity).inflate(layoutResourceId, parent, false);
                    view.setBackgroundColor(backgroundColor);
                    return new LoadMoreNonInteractiveViewHolder(view);
                }

                default:
                    return null;

            }

        }


    }

    /**
     * Marker strings map to fixed negative codes; maps with item/type empty_type or section/item
     * get the empty or section header code; other maps use their cit_cell_id. Example: a map whose
     * cit_cell_id is layout id L returns L, and onCreateViewHolder inflates L. A negative
     * position, an empty cellConfigs, or a cit_cell_id of 0 each give the default code -9001.
     */
    @Override
    public final int getItemViewType(int position)
    {
        if (position >= 0)
        {
            if (items.get(position) instanceof String)
            {
                // Markers are matched through BundleFactory.itemEqualsIgnoreCase; page_tye yields
                // one of two codes depending on loadMoreEnabled.
                if (BundleFactory.itemEqualsIgnoreCase(items, position, "header_type"))
                    return -9002;
                else if (BundleFactory.itemEqualsIgnoreCase(items, position, "footer_type"))
                    return -9003;
                else if (BundleFactory.itemEqualsIgnoreCase(items, position, "page_tye") && loadMoreEnabled)
                    return -9004;
                else if (BundleFactory.itemEqualsIgnoreCase(items, position, "page_tye") && !loadMoreEnabled)
                    return -9005;
                else if (BundleFactory.itemEqualsIgnoreCase(items, position, "empty_type")) return -9006;
            }

            if (((LinkedHashMap<String, Object>) items.get(position)).containsKey("item/type"))
            {
                if (((String) (((LinkedHashMap<String, Object>) items.get(position)).get("item/type"))).equalsIgnoreCase("empty_type"))
                {
                    return -9006;
                } else if (((String) (((LinkedHashMap<String, Object>) items.get(position)).get("item/type"))).equalsIgnoreCase("section/item"))
                {
                    return -9007;
                }
            }

            if (cellConfigs.isEmpty())
            {
                return -9001;
            }
            // The value is unboxed to int, so once cellConfigs is non-empty every data row map
            // needs a cit_cell_id.
            int cellType = (int) ((LinkedHashMap<String, Object>) items.get(position)).get("cit_cell_id");
            if (cellType != 0)
            {
                // Side effect: currentCell is set here. The item branch of onBindViewHolder sets
                // it again from the bound holder's view type.
                this.currentCell = cellConfigsById.get(cellType);
                return cellType;
            }
        }

        return -9001;
    }


    // returns the number of rows present in the data set.
    @Override
    public final int getItemCount()
    {
        // A null list reads as zero rows.
        return items != null ? items.size() : 0;
    }

    /**
     * Dispatches on the holder class: data cells, section headers, the load-on-bind row, the list
     * header, the footer and the empty row. Each kind follows one pattern: find every config's
     * view in the holder, optionally push data into it, store the view in config.value and the
     * config in controlsByName, pass that map to fragment.addControls, then call fragment.loadPage
     * and onScreenPrepared per control.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position)
    {
        // Sticky-section layout params are set only when the list control has a section key;
        // firstPosition receives the row's section index and section header holders are flagged
        // with isHeader.
        if (!CITActivity.isBlank(listControl.getSectionKey()))
        {
            View itemView = genericHolder.itemView;

            LayoutManager.LayoutParams layoutParams = LayoutManager.LayoutParams.from(itemView.getLayoutParams());

            int section;
            // Without fixed headers every row is in section 0. With them, the header marker is
            // section 0, other markers use headerOffset, and maps use position/of/section; the
            // last two move up by one when the list starts with a header marker. Example:
            // position/of/section 2 below a header row gives section 3.
            if (!listControl.fixedHeader)
            {

                section = 0;


            } else if ((items.get(position) instanceof String) && BundleFactory.itemEqualsIgnoreCase(items, position, "header_type"))
                section = 0;
            else if (items.get(position) instanceof String)
            {
                section = headerOffset;
                if (hasHeader()) section++;
            } else
            {
                section = ((int) ((LinkedHashMap<String, Object>) items.get(position)).get("position/of/section"));
                if (hasHeader()) section++;

            }

            // A negative result, such as from a negative headerOffset, is rejected with
            // InvalidSectionException.
            if (section < 0)
            {
                throw new LayoutManager.LayoutParams.InvalidSectionException();
            }

            layoutParams.firstPosition = section;
            if (genericHolder instanceof SectionHeaderViewHolder) layoutParams.isHeader = true;

            itemView.setLayoutParams(layoutParams);
        }
        if (genericHolder instanceof ItemViewHolder)
        {
            boolean hasFocusableView = false;
            ItemViewHolder cellHolder = (ItemViewHolder) genericHolder;
            int boundCellType = genericHolder.getItemViewType();
            // Looks the config up by the holder's view type; default cells (-9001) are looked up
            // by the empty layout's resource id instead, so their config has to be stored in
            // cellConfigsById under that id.
            this.currentCell = cellConfigsById.get(boundCellType > 0 ? boundCellType : hostActivity.getResources().getIdentifier(emptyLayoutName, "layout", packageName));
            SwipeLayout itemView = (SwipeLayout) genericHolder.itemView;

            // Alternating backgrounds apply only when alternateCellBackground is false; a colour
            // pair is preferred over an image pair, and -1 marks a value as unset. With images,
            // even positions take the odd image getter and odd positions the even one.
            if (!listControl.alternateCellBackground)
            {

                if (listControl.getmOddNumberTableCellBackgroundColor() != -1 && listControl.getmEvenNumberTableCellBackgroundColor() != -1)
                {
                    if (position % 2 != 0) itemView.setBackgroundColor(listControl.getmOddNumberTableCellBackgroundColor());
                    else itemView.setBackgroundColor(listControl.getmEvenNumberTableCellBackgroundColor());
                } else if (listControl.getmOddNumberTableCellBackgroundImage() != -1 && listControl.getmEvenNumberTableCellBackgroundImage() != -1)
                {
                    if (position % 2 == 0) itemView.setBackgroundResource(listControl.getmOddNumberTableCellBackgroundImage());
                    else itemView.setBackgroundResource(listControl.getmEvenNumberTableCellBackgroundImage());
                }

            }

            // The swipe row is pointed at the current activity and fragment on each bind because
            // holders are reused between rows.
            itemView.coreActivity = activity;
            itemView.coreFragment = fragment;


            // A reused row may still be swiped open from its last row, so it is shut without
            // animation before new data is shown.
            itemView.close(false, false);

            LinkedHashMap<String, Object> itemData = (LinkedHashMap<String, Object>) items.get(position);

            // put load_position of cell
            itemData.put("cit_cell_load_getview_position", position);
            // When the row carries item/pos/in/section it overwrites the holder's position;
            // otherwise the value from an earlier bind stays.
            if (itemData.containsKey("item/pos/in/section")) cellHolder.position = (Integer) itemData.get("item/pos/in/section");

            // This one-element list is what the event, page and selection hooks receive for this
            // row.
            ArrayList<Object> dataFinal = new ArrayList<Object>();
            dataFinal.add(itemData);

            // Initialized configs push the row map into each eligible control inside the loop;
            // uninitialized ones skip that and instead let the root view read the map after
            // addControls.
            if (currentCell.initialized)
            {

                for (HbControlConfig controlConfig : currentCell.controls)
                {
                    View view = ((ItemViewHolder) genericHolder).findChildView(controlConfig.controlFlags);
                    if ((view instanceof ViewPager))
                    {
                        // Gives this row's pager an id that differs per position: with 20 rows,
                        // position 3 gets 23.
                        view.setId(getItemCount() + position);
                    }
                    if (HbControl.class.isInstance(view))
                    {
                        HbControl hbControl = ((HbControl) view);
                        // List controls and controls without a data key are left alone; the others
                        // read their value from the row map.
                        if (!ControlTypeChecks.isListControl(hbControl.getCommonHbControlDetails().controlType))
                        {

                            String keyNameToData = hbControl.getKeyNameToData();


                            if (!CITActivity.isBlank(keyNameToData))
                            {
                                String no = "";
                                hbControl.handleControlData(itemData, dataBinder.resourceName, true, no);


                            }


                        }
                    }
                    controlConfig.value = view;
                    String keyName = controlConfig.keyName;
                    // enable swipe on the row and bind the delete button's event
                    if (keyName.equals("cit_btn_swipe_delete") && swipeDeleteEnabled)
                    {
                        // With a swipeKey, only rows whose value is a String accepted by
                        // ControlUtils.isTrue can swipe right, and only they get the delete
                        // handler; any other value, including a Boolean, turns swipe off. Without
                        // a swipeKey the handler is bound and the swipe setting is left as it was.
                        if (!CITActivity.isBlank(swipeKey))
                        {

                            Object swipping = itemData.get(swipeKey);
                            if ((swipping instanceof String) && ControlUtils.isTrue((String) swipping))
                            {
                                itemView.setRightSwipeEnabled(true);
                                try
                                {
                                    fragment.bindEventHandler(controlConfig, dataFinal);
                                } catch (Exception e)
                                {
                                    // A failed binding is printed and the rest of the row still
                                    // binds.
                                    e.printStackTrace();
                                }
                            } else
                            {
                                itemView.setRightSwipeEnabled(false);


                            }
                        } else
                        {
                            try
                            {
                                fragment.bindEventHandler(controlConfig, dataFinal);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }

                    }

                    // Configs are shared by all rows of this cell type and keyed by keyName. Each
                    // bind overwrites controlConfig.value and the map entry with this row's view.
                    fragment.registerControl(keyName, controlConfig);
                    currentCell.controlsByName.put(keyName, controlConfig);
                }

            } else
            {
                // Same steps as the loop above except that controls are not given the row data.
                for (HbControlConfig controlConfig : currentCell.controls)
                {
                    View view = ((ItemViewHolder) genericHolder).findChildView(controlConfig.controlFlags);
                    if ((view instanceof ViewPager))
                    {
                        view.setId(getItemCount() + position);
                    }

                    controlConfig.value = view;
                    String keyName = controlConfig.keyName;
                    // enable swipe on the row and bind the delete button's event
                    if (keyName.equals("cit_btn_swipe_delete") && swipeDeleteEnabled)
                    {
                        if (!CITActivity.isBlank(swipeKey))
                        {

                            Object swipping = itemData.get(swipeKey);
                            if ((swipping instanceof String) && ControlUtils.isTrue((String) swipping))
                            {
                                itemView.setRightSwipeEnabled(true);
                                try
                                {
                                    fragment.bindEventHandler(controlConfig, dataFinal);
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            } else
                            {
                                itemView.setRightSwipeEnabled(false);


                            }
                        } else
                        {
                            try
                            {
                                fragment.bindEventHandler(controlConfig, dataFinal);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }

                    }

                    fragment.registerControl(keyName, controlConfig);
                    currentCell.controlsByName.put(keyName, controlConfig);
                }
            }

            // controlsByName now maps each keyName to this row's view and is handed to the
            // fragment in one call.
            fragment.addControls(currentCell.controlsByName);
            // An uninitialized cell lets its root view, if it is an HbControl, read the row map
            // under its own resourceName.
            if (!currentCell.initialized)
            {
                if (HbControl.class.isInstance(genericHolder.itemView))
                {
                    HbControl hbControl = ((HbControl) genericHolder.itemView);

                    ControlDetails controlDetails = hbControl.getCommonHbControlDetails();

                    hbControl.handleControlData(itemData, controlDetails.resourceName, true, "");
                }

            }
            // Single selection: once selectedPosition is set, every other row is unchecked and
            // that row checked, with the flag written through setItemSelected. Before any
            // selection, the row whose valueKey text equals the stored session string becomes the
            // selection, and the selection map and session are rewritten to hold only it.
            String name = primaryButtonName;
            LinkedHashMap<String, Boolean> selectionMap = listControl.selectionMap;
            if (!CITActivity.isBlank(name))
            {
                int identifier = this.hostActivity.getResources().getIdentifier(name, "id", packageName);
                View view = ((ItemViewHolder) genericHolder).findChildView(identifier);

                if (selectedPosition != -1 && position != selectedPosition)
                {

                    setItemSelected(position, false);
                    setViewChecked(view, false);
                } else if (selectedPosition != -1 && position == selectedPosition)
                {
                    setItemSelected(position, true);
                    setViewChecked(view, true);
                }

                //find whether the item which is being called for bind is the selected item,
                else if (selectedPosition == -1 && valueKey != null && listControl.getMultipleSelectionSessionKey() != null && !listControl.getMultipleSelectionSessionKey().isEmpty())
                {
                    String sessionValue = fragment.getSessionHelper().getValue(listControl.getMultipleSelectionSessionKey());


                    if (((LinkedHashMap<String, Object>) items.get(position)).get(valueKey).toString().equals(sessionValue))
                    {


                        setItemSelected(position, true);
                        setViewChecked(view, true);
                        selectedPosition = position;
                        selectionMap.clear();
                        if (valueKey != null && !CITActivity.isBlank(valueKey))
                        {
                            // Keyed by the row's value when valueKey is non-blank, otherwise by
                            // the position as text.
                            selectionMap.put(String.valueOf(((LinkedHashMap<String, Object>) items.get(selectedPosition)).get(valueKey)), true);

                        } else
                            selectionMap.put(String.valueOf(selectedPosition), true);
                        // The whole map is serialised and stored under the multiple-selection
                        // session key.
                        String toBeStoredInSession = ControlUtils.toSessionValue(selectionMap);
                        listControl.coreFragment.setSessionValue(listControl.getMultipleSelectionSessionKey(), toBeStoredInSession);


                    }


                }

            }


            // Multiple selection: when session values were restored, a row whose valueKey text is
            // among them is checked, flagged and added to the selection map. Otherwise a row whose
            // selectedKey flag is true is checked, added, and the map is written back to the
            // session. This pass only checks views; it never unchecks them.
            String name1 = secondaryButtonName;
            Map<String, Boolean> selectionMap1 = listControl.selectionMap;
            if (!CITActivity.isBlank(name1))
            {
                int identifier = this.hostActivity.getResources().getIdentifier(name1, "id", packageName);
                View view = ((ItemViewHolder) genericHolder).findChildView(identifier);
                if (selectedValues != null && selectedValues.size() > 0)
                {

                    if (selectedValues.contains(((LinkedHashMap<String, Object>) items.get(position)).get(valueKey).toString()))
                    {

                        setViewChecked(view, true);

                        setItemSelected(position, true);

                        selectionMap1.put(String.valueOf(((LinkedHashMap<String, Object>) items.get(position)).get(valueKey)), true);
                    }
                } else if (((LinkedHashMap<String, Object>) items.get(position)).containsKey(selectedKey) && ControlUtils.isTrue(((LinkedHashMap<String, Object>) items.get(position)).get(selectedKey).toString()))
                {
                    setViewChecked(view, true);
                    if (valueKey != null && !CITActivity.isBlank(valueKey))
                    {
                        selectionMap1.put(String.valueOf(((LinkedHashMap<String, Object>) items.get(position)).get(valueKey)), true);
                    } else selectionMap1.put(String.valueOf(position), true);
                    String toBeStoredInSession = ControlUtils.toSessionValue(selectionMap1);
                    listControl.coreFragment.setSessionValue(listControl.getMultipleSelectionSessionKey(), toBeStoredInSession);
                }


            }

            // Config of the primary or secondary button, handed to the selection listeners; if a
            // cell has both, the one later in controls is kept.
            HbControlConfig clickEventButtonconfig = null;

            // Runs loadPage for every control with its view id and the row; the two selection
            // buttons skip onScreenPrepared and receive click listeners below.
            for (int i = 0; i < currentCell.controls.size(); i++)
            {


                HbControlConfig controlConfig1 = currentCell.controls.get(i);
                View view = (View) controlConfig1.value;
                fragment.loadPage(view.getId(), controlConfig1.keyName, dataFinal);

                String buttonName = controlConfig1.keyName;
                if (buttonName.equals(this.secondaryButtonName) || buttonName.equals(primaryButtonName)) clickEventButtonconfig = controlConfig1;
                else fragment.onScreenPrepared(controlConfig1);


                view.invalidate();
                view.requestLayout();
                // Any control that implements FocusListener marks the row as holding a focusable
                // child.
                if (!hasFocusableView && controlConfig1.value instanceof FocusListener)
                {
                    hasFocusableView = true;
                }

            }

            if (hasFocusableView)
            {
                // Lets the children take focus before the row itself.
                itemView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);


            }


            // Listeners are set on every bind so they carry this row's dataFinal; a failure, such
            // as a button id missing from the layout, is only logged.
            try
            {
                String name2 = primaryButtonName;
                List items1 = (this.items);
                LinkedHashMap<String, Boolean> selectionMap2 = listControl.selectionMap;
                String valueKey1 = valueKey;
                RecyclerView recyclerView1 = recyclerView;
                if (!CITActivity.isBlank(name2))
                {
                    int identifier = this.hostActivity.getResources().getIdentifier(name2, "id", packageName);
                    ((ItemViewHolder) genericHolder).findChildView(identifier).setOnClickListener(new SelectionCheckListener(recyclerView1, this, clickEventButtonconfig, valueKey1, dataFinal, items1, selectionMap2));
                }
                String name1b = secondaryButtonName;
                List items2 = (this.items);
                LinkedHashMap<String, Boolean> selectionMap12 = listControl.selectionMap;
                String valueKey2 = valueKey;
                RecyclerView recyclerView2 = recyclerView;
                if (!CITActivity.isBlank(name1b))
                {
                    int identifier = this.hostActivity.getResources().getIdentifier(name1b, "id", packageName);
                    ((ItemViewHolder) genericHolder).findChildView(identifier).setOnClickListener(new SelectionClickListener(recyclerView2, this, clickEventButtonconfig, valueKey2, dataFinal, items2, selectionMap12));
                }
            } catch (Exception e)
            {
                Logger.log(HbListView.class.toString(), "Exception Occurred " + e.toString());
            }


        } else if (genericHolder instanceof SectionHeaderViewHolder)
        {
            SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) genericHolder;

            LinkedHashMap<String, Object> sectionHeaderData = (LinkedHashMap<String, Object>) items.get(position);
            // A map under custom_header_data is merged into the section's own map, overwriting
            // keys that share a name.
            if (sectionHeaderData != null)
            {
                if (sectionHeaderData.containsKey("custom_header_data"))
                {
                    Object customHeaderData = sectionHeaderData.get("custom_header_data");
                    if (customHeaderData != null && customHeaderData instanceof LinkedHashMap) sectionHeaderData.putAll((LinkedHashMap<? extends String, ?>) customHeaderData);
                }
            }

            // put load_position of cell
            sectionHeaderData.put("cit_cell_load_getview_position", position);

            // With no custom section layout the header root is a TextView showing the sectionKey
            // value.
            if (CITActivity.isBlank(sectionLayoutName))
                ((TextView) headerHolder.rootView).setText(String.valueOf((((LinkedHashMap<String, Object>) items.get(position)).get("sectionKey"))));
            else
            {


                // Controls read data only when the section config is initialized; otherwise the
                // header root, if an HbControl, reads the map after addControls.
                for (HbControlConfig controlConfig : sectionConfig.controls)
                {
                    View view = headerHolder.findChildView(controlConfig.controlFlags);
                    if (sectionConfig.initialized && HbControl.class.isInstance(view))
                    {
                        HbControl hbControl = ((HbControl) view);
                        if (!ControlTypeChecks.isListControl(hbControl.getCommonHbControlDetails().controlType) && !CITActivity.isBlank(hbControl.getKeyNameToData()))
                        {
                            hbControl.handleControlData(sectionHeaderData, dataBinder.resourceName, true, "");
                        }
                    }
                    controlConfig.value = view;
                    sectionConfig.controlsByName.put(controlConfig.keyName, controlConfig);

                }


                fragment.addControls(sectionConfig.controlsByName);
                if (!sectionConfig.initialized)
                {
                    if (HbControl.class.isInstance(genericHolder.itemView))
                    {
                        HbControl hbControl = ((HbControl) genericHolder.itemView);

                        ControlDetails controlDetails = hbControl.getCommonHbControlDetails();


                        hbControl.handleControlData(sectionHeaderData, controlDetails.resourceName, true, "");
                    }

                }

                ArrayList<Object> dataFinal = new ArrayList<>();

                dataFinal.add(sectionHeaderData);

                // Every section control goes through loadPage and onScreenPrepared; there is no
                // button exception here.
                for (int i = 0; i < sectionConfig.controls.size(); i++)
                {

                    HbControlConfig controlConfig1 = sectionConfig.controls.get(i);
                    View view = (View) controlConfig1.value;
                    fragment.loadPage(view.getId(), controlConfig1.keyName, dataFinal);


                    fragment.onScreenPrepared(controlConfig1);
                }


            }


        } else if (genericHolder instanceof LoadMoreNonInteractiveViewHolder)
        {
            // Fires each time RecyclerView binds this row, so showing it again requests another
            // page.
            listControl.requestNextPage();
        } else if (genericHolder instanceof HeaderViewHolder)
        {
            HeaderViewHolder headerHolder = (HeaderViewHolder) genericHolder;
            ArrayList<Object> dataFinal = null;

            // headerData is either a list headed by the map or the map itself; both get the
            // position and end as a list in dataFinal. Any other type leaves dataFinal null.
            if (headerData instanceof ArrayList)
            {
                dataFinal = (ArrayList<Object>) headerData;

                ((LinkedHashMap<String, Object>) dataFinal.get(0)).put("cit_cell_load_getview_position", position);
            } else if (headerData instanceof LinkedHashMap)
            {
                ((LinkedHashMap<String, Object>) headerData).put("cit_cell_load_getview_position", position);
                dataFinal = new ArrayList<>();
                dataFinal.add(headerData);
            }

            for (HbControlConfig controlConfig : headerConfig.controls)
            {
                View view = headerHolder.findChildView(controlConfig.controlFlags);
                if ((view instanceof DataPickerView))
                {
                    controlConfig.value = "";
                } else if (view instanceof MultiSelectionPicker)
                {
                    controlConfig.value = "";
                }
                if (headerConfig.initialized)
                {
                    if (HbControl.class.isInstance(view))
                    {
                        HbControl hbControl = ((HbControl) view);
                        if (!ControlTypeChecks.isListControl(hbControl.getCommonHbControlDetails().controlType))
                        {

                            String keyNameToData = hbControl.getKeyNameToData();


                            if (!CITActivity.isBlank(keyNameToData))
                            {
                                String no = "";
                                // Header controls receive the whole dataFinal list, not the bare
                                // map that data cells pass.
                                hbControl.handleControlData(dataFinal, dataBinder.resourceName, true, no);


                            }


                        }
                    }
                }

                controlConfig.value = view;
                headerConfig.controlsByName.put(controlConfig.keyName, controlConfig);

            }


            fragment.addControls(headerConfig.controlsByName);
            if (!headerConfig.initialized)
            {
                if (HbControl.class.isInstance(genericHolder.itemView))
                {
                    HbControl hbControl = ((HbControl) genericHolder.itemView);

                    ControlDetails controlDetails = hbControl.getCommonHbControlDetails();


                    hbControl.handleControlData(dataFinal, controlDetails.resourceName, true, "");
                }

            }

            // loadPage gets the layout id from controlFlags rather than the view's id, and data
            // nested one level deeper: dataFinal1 is [[headerMap]].
            ArrayList<Object> dataFinal1 = new ArrayList<>();

            dataFinal1.add(dataFinal);

            for (int i = 0; i < headerConfig.controls.size(); i++)
            {

                HbControlConfig controlConfig1 = headerConfig.controls.get(i);

                fragment.loadPage(controlConfig1.controlFlags, controlConfig1.keyName, dataFinal1);


                fragment.onScreenPrepared(controlConfig1);
            }


        } else if (genericHolder instanceof FooterViewHolder)
        {


            // Same steps as the list header, using footerData and footerConfig.
            FooterViewHolder footerHolder = (FooterViewHolder) genericHolder;
            ArrayList<Object> dataFinal = null;

            // footerData takes the same two shapes as headerData.
            if (footerData instanceof ArrayList)
            {
                dataFinal = (ArrayList<Object>) footerData;
                ((LinkedHashMap<String, Object>) dataFinal.get(0)).put("cit_cell_load_getview_position", position);
            } else if (footerData instanceof LinkedHashMap)
            {
                ((LinkedHashMap<String, Object>) footerData).put("cit_cell_load_getview_position", position);
                dataFinal = new ArrayList<>();
                dataFinal.add(footerData);
            }

            for (HbControlConfig controlConfig : footerConfig.controls)
            {
                View view = footerHolder.findChildView(controlConfig.controlFlags);
                if ((view instanceof DataPickerView))
                {
                    controlConfig.value = "";
                } else if (view instanceof MultiSelectionPicker)
                {
                    controlConfig.value = "";
                }
                if (footerConfig.initialized)
                {
                    if (HbControl.class.isInstance(view))
                    {
                        HbControl hbControl = ((HbControl) view);
                        if (!ControlTypeChecks.isListControl(hbControl.getCommonHbControlDetails().controlType))
                        {

                            String keyNameToData = hbControl.getKeyNameToData();


                            if (!CITActivity.isBlank(keyNameToData))
                            {
                                String no = "";
                                hbControl.handleControlData(dataFinal, dataBinder.resourceName, true, no);


                            }


                        }
                    }
                }

                controlConfig.value = view;
                footerConfig.controlsByName.put(controlConfig.keyName, controlConfig);

            }

            fragment.addControls(footerConfig.controlsByName);
            if (!footerConfig.initialized)
            {
                if (HbControl.class.isInstance(genericHolder.itemView))
                {
                    HbControl hbControl = ((HbControl) genericHolder.itemView);

                    ControlDetails controlDetails = hbControl.getCommonHbControlDetails();


                    hbControl.handleControlData(dataFinal, controlDetails.resourceName, true, "");
                }

            }

            ArrayList<Object> dataFinal1 = new ArrayList<>();

            dataFinal1.add(dataFinal);

            for (int i = 0; i < footerConfig.controls.size(); i++)
            {

                HbControlConfig controlConfig1 = footerConfig.controls.get(i);
                fragment.loadPage(controlConfig1.controlFlags, controlConfig1.keyName, dataFinal1);


                fragment.onScreenPrepared(controlConfig1);
            }
        } else if (genericHolder instanceof EmptyViewHolder)
        {

            EmptyViewHolder emptyHolder = (EmptyViewHolder) genericHolder;

            LinkedHashMap<String, Object> itemData;

            // A marker string row has no map, so a fresh empty map carries the position.
            if (items.get(position) instanceof String)
            {
                itemData = new LinkedHashMap<>();
            } else itemData = (LinkedHashMap<String, Object>) items.get(position);

            // put load_position of cell
            itemData.put("cit_cell_load_getview_position", position);
            for (HbControlConfig controlConfig : emptyConfig.controls)
            {
                View view = emptyHolder.findChildView(controlConfig.controlFlags);
                if ((view instanceof DataPickerView))
                {
                    controlConfig.value = "";
                } else if (view instanceof MultiSelectionPicker)
                {
                    controlConfig.value = "";
                }
                // Unlike the other kinds, the data key is read from the config rather than the
                // control, and false is passed as the third argument.
                if (HbControl.class.isInstance(view) && !CITActivity.isBlank(controlConfig.keyNameToData))
                {
                    String no = "";
                    ((HbControl) view).handleControlData(itemData, dataBinder.resourceName, false, no
                    );
                }
                controlConfig.value = view;
                emptyConfig.controlsByName.put(controlConfig.keyName, controlConfig);

            }


            fragment.addControls(emptyConfig.controlsByName);

            ArrayList<Object> dataFinal = new ArrayList<>();

            dataFinal.add(itemData);

            for (int i = 0; i < emptyConfig.controls.size(); i++)
            {

                HbControlConfig controlConfig1 = emptyConfig.controls.get(i);
                fragment.loadPage(controlConfig1.controlFlags, controlConfig1.keyName, dataFinal);


                fragment.onScreenPrepared(controlConfig1);
            }


        }
    }

    /**
     * Writes the selected flag under selectedKey into both the displayed row and the list
     * control's collection entry found through the row's position/of/item. Example: a row with
     * position/of/item 5 also updates getListCollectionData().get(5).
     */
    public final void setItemSelected(int position, boolean isSelected)
    {
        LinkedHashMap<String, Object> selectedItem = (LinkedHashMap<String, Object>) items.get(position);
        LinkedHashMap<String, Object> listCollect = (LinkedHashMap<String, Object>) listControl.getListCollectionData().get((Integer) selectedItem.get("position/of/item"));
        listCollect.put(selectedKey, isSelected);
        selectedItem.put(selectedKey, isSelected);
    }


    /**
     * Only HbCheckBox and HbToggleButton change; any other view, null included, is ignored.
     */
    public final void setViewChecked(View mView, boolean isChecked)
    {

        if (mView instanceof HbCheckBox) ((HbCheckBox) mView).setChecked(isChecked);
        else if (mView instanceof HbToggleButton) ((HbToggleButton) mView).setChecked(isChecked);

    }

    /**
     * True when the first row is the header marker; on an empty list items.get(0) throws
     * IndexOutOfBoundsException.
     */
    public final boolean hasHeader()
    {
        return ((items.get(0) instanceof String) && BundleFactory.itemEqualsIgnoreCase(items, 0, "header_type"));

    }

    /**
     * Holder for data and default cells, whose root is always cast to SwipeLayout. The constructor
     * sets the click listener on the surface only when itemClickListener was set before creation,
     * adds a listener that shuts the row on every layout, and adds a swipe listener that closes
     * the previously open row through the adapter's openSwipeLayout.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {

        public final View rootView;
        /**
         * Index within the section, copied from item/pos/in/section at bind time.
         */
        public int position;
        /**
         * Created on first lookup; a lookup that finds nothing stores null and is retried next
         * time.
         */
        public SparseArray<View> viewCache;

        public ItemViewHolder(View root)
        {
            super(root);

            rootView = root;


            SwipeLayout swipeLayout = (SwipeLayout) root;

            if (itemClickListener != null)
            {
                swipeLayout.getSurfaceView().setOnClickListener(this);
            }

            // Shuts the row without animation on each layout pass.
            SwipeCloseListener closeListener = new SwipeCloseListener();
            if (swipeLayout.onLayoutListeners == null)
            {
                swipeLayout.onLayoutListeners = new ArrayList<>();
            }
            swipeLayout.onLayoutListeners.add(closeListener);

            SwipeLayout.SwipeListener swipeStateListener = new SwipeLayout.SwipeListener()
            {
                // Closes the row that was open before, with animation, then records this one as
                // open.
                @Override
                public final void onOpen(SwipeLayout layout)
                {
                    {
                        final SwipeLayout swipeLayout = getAdapter().openSwipeLayout;
                        if (swipeLayout != null && swipeLayout != layout)
                        {
                            swipeLayout.close(true, true);
                            getAdapter().openSwipeLayout = null;
                        }

                        getAdapter().openSwipeLayout = layout;
                    }
                }

                // Closes the other open row as soon as this one starts opening; onOpen records
                // this one afterwards.
                @Override
                public final void onStartOpen(SwipeLayout layout)
                {
                    {
                        final SwipeLayout swipeLayout = getAdapter().openSwipeLayout;
                        if (swipeLayout != null && swipeLayout != layout)
                        {
                            swipeLayout.close(true, true);
                            getAdapter().openSwipeLayout = null;
                        }

                    }

                }

                @Override
                public final void onStartClose()
                {
                }

                @Override
                public final void onClose()
                {
                }

                @Override
                public final void onUpdate()
                {
                }

                @Override
                public final void onHandRelease()
                {
                }
            };
            swipeLayout.swipeListeners.add(swipeStateListener);
            listControl.getCommonHbControlDetails();

        }

        final SectionListAdapter getAdapter()
        {
            return SectionListAdapter.this;
        }

        /**
         * Looks each id up once per holder and caches the view; an HbControl is attached to the
         * adapter's activity and fragment on that first lookup only.
         */
        public final View findChildView(int id)
        {
            if (viewCache == null)
            {
                viewCache = new SparseArray<>();
            }
            View view = viewCache.get(id);
            if (view == null)
            {
                view = rootView.findViewById(id);
                if (HbControl.class.isInstance(view))
                {
                    HbControl hbControl = ((HbControl) view);

                    hbControl.attachToCore(activity, fragment);
                }
                viewCache.put(id, view);
            }
            return view;
        }

        @Override
        public void onClick(View v)
        {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update is
            // pending.
            itemClickListener.onItemClick(getAdapterPosition());
        }

        @Override
        public final boolean onLongClick(View v)
        {
            getAdapterPosition();
            throw new NullPointerException();
        }
    }

    /**
     * Holder for section header rows: without an expand button a tap on the row toggles the
     * section, otherwise only the expand button does.
     */
    public final class SectionHeaderViewHolder extends RecyclerView.ViewHolder
    {
        public SparseArray<View> viewCache;
        public View expandView;
        public final View rootView;

        public SectionHeaderViewHolder(View root)
        {
            super(root);

            // Refreshes the adapter-wide flag from the list control every time a header holder is
            // created.
            multipleExpandable = listControl.getAttrIsMultipleExpandable();
            if (expandButtonName != null)
            {

                int identifierExp = ResourceUtils.getViewId(getAdapter().hostActivity, expandButtonName);


                expandView = root.findViewById(identifierExp);
            }
            rootView = root;

            root.setOnClickListener(new android.view.View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (getAdapter().expandButtonName == null) toggleExpand();
                }
            });

            if (expandButtonName != null) expandView.setOnClickListener(new android.view.View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (v instanceof HbCheckBox)
                    {
                        HbCheckBox checkBox = (HbCheckBox) v;
                        checkBox.setChecked(checkBox.isChecked());
                    }

                    toggleExpand();
                }
            });
        }

        /**
         * Besides caching, binds the expand control to the isExpand key so its state follows the
         * section map's flag.
         */
        public final View findChildView(int id)
        {
            if (viewCache == null)
            {
                viewCache = new SparseArray<>();
            }
            View view = viewCache.get(id);
            if (view == null)
            {
                view = rootView.findViewById(id);
                if (HbControl.class.isInstance(view))
                {
                    HbControl hbControl = ((HbControl) view);

                    hbControl.attachToCore(activity, fragment);
                    // the expand control reads the section's expanded state
                    if (expandButtonName != null && hbControl.getCommonHbControlDetails().resourceName.equalsIgnoreCase(expandButtonName))
                    {
                        hbControl.getCommonHbControlDetails().keyNameToData = "isExpand";
                    }
                }
                viewCache.put(id, view);
            }
            return view;
        }

        /**
         * Reads isExpand, child/count and section/first/item from the header's map. Collapse
         * removes the child/count rows right after the header and clears the single-expand record;
         * expand copies rows from expandableItems starting at section/first/item and notifies the
         * inserted range.
         */
        public final void toggleExpand()
        {
            int position = getAdapterPosition();

            SectionListAdapter sbList = getAdapter();

            HashMap<String, Object> dataset = ((HashMap<String, Object>) sbList.items.get(position));
            boolean isExpand = ControlUtils.isTrue(dataset.get("isExpand").toString());
            int childCount = (Integer) dataset.get("child/count");
            int firstItemindex = (Integer) dataset.get("section/first/item");


            if (isExpand)
            {
                dataset.put("isExpand", false);
                // Removes from the last child back so earlier indices stay valid. Example: a
                // header at 4 with 3 children removes indices 7, 6 and 5, then notifies range 5 to
                // 7.
                for (int i = position + childCount; i > position; i--)
                {
                    sbList.items.remove(i);
                    sbList.expandedChildCount = 0;
                    sbList.expandedPosition = -1;

                }
                notifyItemRangeRemoved(position + 1, childCount);
                notifyItemChanged(position);

            } else
            {
                dataset.put("isExpand", true);
                // Several sections may stay open, so children go right after the header and no
                // other section moves.
                if (multipleExpandable)
                {
                    for (int m = 0; m < childCount; m++)
                    {
                        sbList.items.add(position + m + 1, sbList.expandableItems.get(firstItemindex + m));
                    }
                    notifyItemRangeInserted(position + 1, childCount);

                } else
                {
                    // Single-expand mode first collapses the section recorded in expandedPosition,
                    // if its flag is still true.
                    if (sbList.expandedPosition != -1 && (Boolean) ((HashMap<String, Object>) items.get(sbList.expandedPosition)).get("isExpand"))
                    {
                        int position1 = sbList.expandedPosition;
                        int childCount1 = sbList.expandedChildCount;
                        for (int i = position1 + childCount1; i > position1; i--)
                        {
                            sbList.items.remove(i);

                        }
                        ((HashMap<String, Object>) items.get(position1)).put("isExpand", false);
                        notifyItemRangeRemoved(position1 + 1, childCount1);
                        notifyItemChanged(position1);
                    }
                    // A collapsed section above this header moved it up by expandedChildCount
                    // rows, so the insert point shifts back. Example: a section at 2 with 3
                    // children was open and the header at 8 is tapped; the header now sits at 5, 2
                    // children go to 6 and 7, and expandedPosition becomes 5. With nothing
                    // recorded, -1 + 0 makes the shift 0.
                    if (position > sbList.expandedPosition + sbList.expandedChildCount)
                    {
                        for (int m = 0; m < childCount; m++)
                        {
                            sbList.items.add(position - sbList.expandedChildCount + m + 1, sbList.expandableItems.get(firstItemindex + m));
                        }
                        sbList.expandedPosition = position - sbList.expandedChildCount;
                        notifyItemRangeInserted(sbList.expandedPosition + 1, childCount);

                    } else
                    {
                        for (int m = 0; m < childCount; m++)
                        {
                            sbList.items.add(position + m + 1, sbList.expandableItems.get(firstItemindex + m));
                        }
                        sbList.expandedPosition = position;
                        notifyItemRangeInserted(position + 1, childCount);

                    }
                    // Recorded so the next toggle in single-expand mode knows how many rows to
                    // remove.
                    sbList.expandedChildCount = childCount;

                }


            }
        }

        final SectionListAdapter getAdapter()
        {
            return SectionListAdapter.this;
        }


    }

    /**
     * Footer holder with the same lazy id cache and HbControl attachment as the other holders.
     */
    public final class FooterViewHolder extends RecyclerView.ViewHolder
    {
        public SparseArray<View> viewCache;

        public final View rootView;

        public FooterViewHolder(View root)
        {
            super(root);
            this.rootView = root;
        }

        public final View findChildView(int id)
        {
            if (viewCache == null)
            {
                viewCache = new SparseArray<>();
            }
            View view = viewCache.get(id);
            if (view == null)
            {
                view = rootView.findViewById(id);
                if (HbControl.class.isInstance(view))
                {
                    HbControl hbControl = ((HbControl) view);

                    hbControl.attachToCore(activity, fragment);
                }
                viewCache.put(id, view);
            }
            return view;
        }

    }

    /**
     * Holder around the shared empty view, caching children the same way.
     */
    public final class EmptyViewHolder extends RecyclerView.ViewHolder
    {
        public SparseArray<View> viewCache;

        public final View rootView;

        public EmptyViewHolder(View root)
        {
            super(root);
            this.rootView = root;
        }

        public final View findChildView(int id)
        {
            if (viewCache == null)
            {
                viewCache = new SparseArray<>();
            }
            View view = viewCache.get(id);
            if (view == null)
            {
                view = rootView.findViewById(id);
                if (HbControl.class.isInstance(view))
                {
                    HbControl hbControl = ((HbControl) view);

                    hbControl.attachToCore(activity, fragment);
                }
                viewCache.put(id, view);
            }
            return view;
        }

    }

    /**
     * List header holder, caching children the same way.
     */
    public final class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        public SparseArray<View> viewCache;

        public final View rootView;

        public HeaderViewHolder(View root)
        {
            super(root);
            this.rootView = root;
        }

        public final View findChildView(int id)
        {
            if (viewCache == null)
            {
                viewCache = new SparseArray<>();
            }
            View view = viewCache.get(id);
            if (view == null)
            {
                view = rootView.findViewById(id);
                if (HbControl.class.isInstance(view))
                {
                    HbControl hbControl = ((HbControl) view);

                    hbControl.attachToCore(activity, fragment);
                }
                viewCache.put(id, view);
            }
            return view;
        }
    }

    /**
     * Tap-to-load row: each tap asks the list control for the next page.
     */
    public final class LoadMoreViewHolder extends RecyclerView.ViewHolder
    {
        public LoadMoreViewHolder(View root)
        {
            super(root);

            root.setClickable(true);

            root.setOnClickListener(new android.view.View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listControl.requestNextPage();
                }
            });
        }
    }

    /**
     * Has no listener; onBindViewHolder makes the page request.
     */
    public final class LoadMoreNonInteractiveViewHolder extends RecyclerView.ViewHolder
    {
        public LoadMoreNonInteractiveViewHolder(View root)
        {
            super(root);
        }

    }
}
