/*
 * A Spinner that shows one summary line and, when tapped, opens a dialog of checkboxes so several
 * items can be picked at once. The items live in _items and their checked state in selectedFlags,
 * two parallel arrays that setItems replaces together; every other method reads or writes them by
 * index. Dialog clicks, and each setSelection overload but the String[] one, rewrite the adapter
 * entry with the comma-joined chosen items. setItems must run before any selection or read method,
 * since both arrays start null.
 */
package com.zalvovel.qural;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.zalvovel.Utils.Util;
import com.zalvovel.doctor.fragments.DoctorReceptionistFragment;
import com.zalvovel.vo.VO;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Helper class to handle multiple selections in spinners.<br>
 * Just display text like ok,cancel and items in an alert which opens when a
 * spinner is clicked.
 * 
 */
@SuppressLint("AppCompatCustomView")
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener
{
	/**
	 * Labels shown in the dialog; index i here matches selectedFlags[i].
	 */
	public String[] _items = null;
	boolean[]	  selectedFlags = null;
	/**
	 * Normally holds one entry, the text the closed spinner displays: a prompt after setItems,
	 * then the summary of chosen items.
	 */
	ArrayAdapter<String>	itemAdapter;
	/**
	 * Set only by setItems(String[], int); 2 makes OK refresh front officers and 4 drives the
	 * add-button visibility in buildSelectedItemString.
	 */
	int mode;

	public MultiSelectionSpinner(Context context)
	{
		super(context);
		itemAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);

		// Goes through super because this class's own setAdapter always throws.
		super.setAdapter(itemAdapter);
	}

	public MultiSelectionSpinner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		itemAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		super.setAdapter(itemAdapter);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.DialogInterface.OnMultiChoiceClickListener#onClick(android
	 * .content.DialogInterface, int, boolean)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		// Called by the dialog on each checkbox toggle; the summary is rebuilt every time so the
		// closed spinner matches the checks. A null array or an index past the end throws.
		if (selectedFlags != null && which < selectedFlags.length)
		{
			selectedFlags[which] = isChecked;

			itemAdapter.clear();
			itemAdapter.add(buildSelectedItemString());
		}
		else
		{
			throw new IllegalArgumentException("Argument 'which' is out of bounds.");
		}
	}

	@Override
	public boolean performClick()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		// The dialog reads and toggles this same selectedFlags array, reporting each change to
		// onClick above, so the checks persist between openings.
		builder.setMultiChoiceItems(_items, selectedFlags, this);
		// Not cancelable, so OK is the only way to close the dialog.
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// In mode 2 the receptionist fragment's shared instance reloads its front officers
				// after the choice.
				if(mode ==2){
					DoctorReceptionistFragment.FRONTOFFICE_INSTANCE.getFrontOfficers();
				}
				 dialog.dismiss();	
			}
		});
		builder.show();
		return true;
	}

	/**
	 * Joins the chosen items with ", " in _items order, so A,B,C with flags true,false,true gives
	 * "A, C". The result is empty when nothing is chosen. In mode 4 this also calls
	 * MyProfile_Fragment.setAddButtonVisible once per chosen item, and the last chosen item decides the final
	 * call.
	 */
	private String buildSelectedItemString()
	{
		StringBuilder sb = new StringBuilder();
		boolean foundOne = false;

		for (int i = 0; i < _items.length; ++i)
		{
			if (selectedFlags[i])
			{
				if (foundOne)
				{
					sb.append(", ");
				}
				foundOne = true;
				if (mode== 4)
				{
					if (_items[i].equalsIgnoreCase("Other"))
					{
						MyProfile_Fragment.setAddButtonVisible(true);
					}else{
						MyProfile_Fragment.setAddButtonVisible(false);
					}
				}
				
				
				sb.append(_items[i]);
			}
		}

		return sb.toString();
	}

	public List<Integer> getSelectedIndicies()
	{
		// Indices come back in ascending order; the list is empty when nothing is checked.
		List<Integer> selectedIndicies = new LinkedList<Integer>();

		for (int i = 0; i < _items.length; ++i)
		{
			if (selectedFlags[i])
			{
				selectedIndicies.add(i);
			}
		}

		return selectedIndicies;
	}

	/**
	 * Same join as buildSelectedItemString but without the mode 4 side effect, so callers can read
	 * the text freely.
	 */
	public String getSelectedItemsAsString()
	{
		StringBuilder sb = new StringBuilder();
		boolean foundOne = false;

		for (int i = 0; i < _items.length; ++i)
		{
			if (selectedFlags[i])
			{
				if (foundOne)
				{
					sb.append(", ");
				}

				foundOne = true;

				sb.append(_items[i]);
			}
		}

		return sb.toString();
	}

	public List<String> getSelectedStrings()
	{
		List<String> selection = new LinkedList<String>();

		for (int i = 0; i < _items.length; ++i)
		{
			if (selectedFlags[i])
			{
				selection.add(_items[i]);
			}
		}

		return selection;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter)
	{
		// Rejected because the adapter is owned internally and holds only the summary line.
		throw new RuntimeException("setAdapter is not supported by MultiSelectSpinner.");
	}

	public void setItems(List<String> items)
	{
		// Fresh flags all start false and the first item is shown as the prompt, so the list must
		// not be empty or _items[0] throws. mode is left as it was.
		this._items = items.toArray(new String[items.size()]);
		this.selectedFlags = new boolean[_items.length];
		itemAdapter.clear();
		itemAdapter.add(_items[0]);
		Arrays.fill(this.selectedFlags, false);
	}

	public void setItems(String[] items , int value)
	{

		this._items = items;
		this.selectedFlags = new boolean[_items.length];
		mode = value;
		itemAdapter.clear();
		// Values 0, 2 and 4 pick a matching prompt; any other value shows the instructions prompt.
		if(value ==0){ 
			itemAdapter.add("Choose Specialization");
			itemAdapter.notifyDataSetChanged();
		}else if(value == 2){
			itemAdapter.add("Choose Clinics");
		}else if(value == 4){
			itemAdapter.add("Choose accreditation");
			itemAdapter.notifyDataSetChanged();
		}
		else{
			itemAdapter.add("Choose Instructions");
		}

		Arrays.fill(this.selectedFlags, false);
	}

	@Override
	public void setSelection(int index)
	{
		// Single-choice form: clears every flag, then checks only index; an out-of-range index
		// throws after the flags are already cleared.
		for (int i = 0; i < selectedFlags.length; i++)
		{
			selectedFlags[i] = false;
		}

		if (index >= 0 && index < selectedFlags.length)
		{
			selectedFlags[index] = true;

			itemAdapter.clear();
			itemAdapter.add(buildSelectedItemString());
		}
		else
		{
			throw new IllegalArgumentException("Index " + index + " is out of bounds.");
		}
	}

	public void setSelection(List<String> selection)
	{
		for (int i = 0; i < selectedFlags.length; i++)
		{
			selectedFlags[i] = false;
		}

		for (String sel : selection)
		{
			for (int j = 0; j < _items.length; ++j)
			{
				// Exact, case-sensitive match; names not in _items are ignored, and if a name
				// repeats in _items every copy is checked.
				if (_items[j].equals(sel))
				{
					selectedFlags[j] = true;
				}
			}
		}

		itemAdapter.clear();
		itemAdapter.add(buildSelectedItemString());
	}

	public void setSelection(int[] selectedIndicies)
	{
		for (int i = 0; i < selectedFlags.length; i++)
		{
			selectedFlags[i] = false;
		}

		for (int index : selectedIndicies)
		{
			if (index >= 0 && index < selectedFlags.length)
			{
				selectedFlags[index] = true;
			}
			else
			{
				throw new IllegalArgumentException("Index " + index + " is out of bounds.");
			}
		}
		// For the labs role the adapter is not cleared, so the new summary is added after the
		// existing entry rather than replacing it.
		if (!Util._db.getAppUser().RoleCode.equals(VO.labs))
		{
			itemAdapter.clear();
		}

		itemAdapter.add(buildSelectedItemString());
	}

	public void setSelection(String[] selectedItems)
	{
		// Unlike the other overloads, this one keeps flags already set and does not rebuild the
		// displayed text.
		for (String item : selectedItems)
		{
			for (int i = 0; i < _items.length; ++i)
			{
				if (_items[i].equals(item))
				{
					selectedFlags[i] = true;
				}
			}
		}

	}
}
