/*
 * Lists the family's members as role-labelled rows and lets a parent remove one with a long press.
 * show() rebuilds the adapter from kgl.family each time, and remove calls it again after changing
 * the family.
 */
package com.norleren.gl.view.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.core.FirebaseEnvironment
import com.norleren.gl.Containers.Member
import com.norleren.gl.KGL
import com.norleren.gl.R

/**
 * The family's members with their role. A parent removes a member with a long press.
 */
class MembersActivity : AppCompatActivity() {
    private lateinit var list: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = ListView(this)
        setContentView(list)
        show()
    }

    private fun show() {
        val kgl = application as KGL
        val members = kgl.family.ids.mapNotNull { kgl.family[it] }
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, members.map { label(it) })
        // Positions match the members list because the labels are mapped from that same list; a
        // child's long press returns false, so the press is not consumed.
        list.setOnItemLongClickListener { _, _, position, _ ->
            if (kgl.self.role) return@setOnItemLongClickListener false
            remove(kgl, members[position])
            true
        }
    }

    private fun label(member: Member) =
        getString(R.string.member_role, member.name, getString(if (member.role) R.string.role_child else R.string.role_parent))

    private fun remove(kgl: KGL, member: Member) {
        // A member without an id makes remove return at once, so neither the server nor the local
        // family is changed.
        FirebaseEnvironment.databaseReference.child("families").child(kgl.familyKey)
            .child("members2").child(member.id ?: return).removeValue()
        kgl.family -= member
        show()
    }
}
