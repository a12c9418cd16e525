package mobile.scanner.pdf.model

class DocNameComparator: Comparator<DocItem> {
    override fun compare(o1: DocItem?, o2: DocItem?): Int {
        // case-insensitive ordering by name; nulls compare as equal
        return if(o1 != null && o2 != null){
            // Names differing only in case compare as 0, so they tie.
            o1.name.compareTo(o2.name, true)
        }else 0
    }
}
